/*
 * Stand-in for the platform server, for the tests and the start: the institution, its agents and its users.
 * Institutions are records of the "institution" collection, as ProxyActivity sends them (name,
 * cellphoneNumber, mailboxAccount, parentId, kept as "pid" too, the tree's name for it; see
 * TerminalRoutes), with the applying account (accountId), the audit status (0 being audited,
 * 1 refused, 2 passed; nothing here audits, so a run or test brings status 2 in its records) and
 * createTime (ms; "days" in the info answer counts from it). An account belongs to the institution
 * whose id is its "institutionId"; an account without one has the institution it applied for.
 * Addresses: POST /ip/mobile/institution applies; GET /ip/mobile/institution/info (obj: the record
 * and days; code 22024 without one); PATCH /ip/mobile/institution/cellphoneNumber and
 * /mailboxAccount change it; GET /ap/mobile/institution/account (start, length) pages through its
 * accounts as AdInsUser reads them (role = institutionalRole, institutionName, updateTime).
 * Messages and notifications have no address: their screens hold their own lists.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public final class InstitutionRoutes {

    static final int NO_INSTITUTION = 22024;

    private InstitutionRoutes() {
    }

    public static void register(PlatformServer s) {
        s.route("POST", "/ip/mobile/institution", req -> apply(s, req));
        s.route("GET", "/ip/mobile/institution/info", req -> info(s, req));
        s.route("PATCH", "/ip/mobile/institution/cellphoneNumber", req -> change(s, req, "cellphoneNumber"));
        s.route("PATCH", "/ip/mobile/institution/mailboxAccount", req -> change(s, req, "mailboxAccount"));
        s.route("GET", "/ap/mobile/institution/account", req -> users(s, req));
    }

    /** The institution of an account, or null. */
    public static JSONObject of(PlatformServer s, JSONObject account) {
        Object id = account.get("institutionId");
        return id != null ? s.find("institution", "id", id) : s.find("institution", "accountId", account.get("id"));
    }

    private static JSONObject apply(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        JSONObject institution = new JSONObject(true);
        institution.putAll(req.json());
        institution.put("pid", req.json().getIntValue("parentId"));
        institution.put("accountId", account.getLongValue("id"));
        institution.put("status", 0);
        institution.put("createTime", System.currentTimeMillis());
        return PlatformServer.ok(s.insert("institution", institution));
    }

    private static JSONObject info(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        JSONObject institution = of(s, account);
        if (institution == null) return PlatformServer.fail(NO_INSTITUTION, "未申请机构");
        JSONObject obj = new JSONObject(true);
        obj.putAll(institution);
        obj.put("days", (System.currentTimeMillis() - institution.getLongValue("createTime")) / 86400000L);
        return PlatformServer.ok(obj);
    }

    private static JSONObject change(PlatformServer s, PlatformServer.Req req, String field) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        JSONObject institution = of(s, account);
        if (institution == null) return PlatformServer.fail(NO_INSTITUTION, "未申请机构");
        institution.put(field, req.param(field));
        return PlatformServer.ok(null);
    }

    /** A page (start, length) of the accounts of the caller's institution, as AdInsUser reads them. */
    private static JSONObject users(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        JSONObject institution = of(s, account);
        if (institution == null) return PlatformServer.fail(NO_INSTITUTION, "未申请机构");
        List<JSONObject> members = s.findAll("account", "institutionId", institution.get("id"));
        Long start = req.longParam("start");
        Long length = req.longParam("length");
        int from = (int) Math.min(start == null ? 0 : start, members.size());
        int to = (int) Math.min(from + (length == null ? 10 : length), members.size());
        JSONArray page = new JSONArray();
        for (JSONObject member : members.subList(from, to)) {
            JSONObject user = new JSONObject(true);
            user.put("accountName", member.getString("accountName"));
            user.put("nickName", member.getString("nickName"));
            user.put("role", member.getIntValue("institutionalRole"));
            user.put("institutionName", institution.getString("name"));
            user.put("cellphoneNumber", member.getString("cellphoneNumber"));
            user.put("updateTime", member.getString("updateTime"));
            page.add(user);
        }
        return PlatformServer.ok(page);
    }
}
