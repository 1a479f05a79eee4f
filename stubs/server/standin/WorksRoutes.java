/*
 * Stand-in for the platform server, for the tests and the start: the works addresses of templates,
 * comments and my works (/wp/...).
 *
 * Works are records of the "works" collection. Fields read here, as the editor's packet
 * (ProgramPacket) sends them (see EditorRoutes): accountId (the owner, set from the session by whoever
 * saves the work), name, describe (else description), dpi (else resolution, "1920*1080"), ratio ("0"
 * landscape, "1" portrait), belong (BelongType code as text: "0" personal, "1" institution,
 * "2" terminal, "3" community, "4" draft), trade, festival (Industry and Holiday codes as text),
 * createTime ("yyyy-MM-dd HH:mm:ss", for the community's time filter), refId (the template a work was
 * made from; absent or 0 for an original), path (preview address), thumbnailPath, price (absent =
 * free), effective (absent = true).
 * Fields written here: shared (true once shared to the institution), open (true once published to
 * the community), auditStatus (absent until submitted for audit; then AuditState's code: 0 awaiting
 * audit, 1 refused, 2 passed; content audit sets 1 or 2), collectors (ids of the accounts that
 * collected it), unused (ids of the accounts that removed it from their used works).
 * Kinds for an account A: draft = A's with belong "4"; original = A's other works with no refId;
 * derivative = A's other works with a refId; shared = A's shared or belong "1"; public = A's open or
 * belong "3"; collected = A in collectors; used = the works that A's works were made from, less unused.
 * The community lists every open (or belong "3") work; the institution lists the shared (or belong
 * "1") works whose owner has the same "institutionId" as the reader (none = the same).
 * A work is deletable while no "plan" record mentions its id as "worksId" or in a "works" list.
 * Comments are records of the "comment" collection: worksId, accountId, comment.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.BiPredicate;

public final class WorksRoutes {

    private WorksRoutes() {
    }

    public static void register(PlatformServer s) {
        s.route("GET", "/wp/mobile/community/works", req -> community(s, req));
        s.route("GET", "/wp/mobile/institutional/works", req -> list(s, req, (w, a) -> isShared(w)
                && Objects.equals(institution(s, w.get("accountId")), a.get("institutionId"))));
        s.route("GET", "/wp/mobile/draft/works", req -> list(s, req, (w, a) -> own(w, a) && isDraft(w)));
        s.route("GET", "/wp/mobile/original/works", req -> list(s, req, (w, a) -> own(w, a) && !isDraft(w) && refId(w) == 0));
        s.route("GET", "/wp/mobile/derivative/works", req -> list(s, req, (w, a) -> own(w, a) && !isDraft(w) && refId(w) != 0));
        s.route("GET", "/wp/mobile/shared/works", req -> list(s, req, (w, a) -> own(w, a) && isShared(w)));
        s.route("GET", "/wp/mobile/public/works", req -> list(s, req, (w, a) -> own(w, a) && isOpen(w)));
        s.route("GET", "/wp/mobile/collected/works", req -> list(s, req, (w, a) -> has(w, "collectors", a)));
        s.route("GET", "/wp/mobile/used/works", req -> list(s, req, (w, a) -> !has(w, "unused", a) && usedBy(s, w, a)));
        s.route("PATCH", "/wp/mobile/collect/works", req -> change(s, req, false, (w, a) -> add(w, "collectors", a)));
        s.route("PATCH", "/wp/mobile/cancel/collect/works", req -> change(s, req, false, (w, a) -> has(w, "collectors", a)
                && w.getJSONArray("collectors").removeIf(id -> same(id, a.get("id")))));
        s.route("PATCH", "/wp/mobile/used/works", req -> change(s, req, false, (w, a) -> add(w, "unused", a)));
        s.route("PATCH", "/wp/mobile/share/works", req -> change(s, req, true, (w, a) -> set(w, "shared", true)));
        s.route("PATCH", "/wp/mobile/shared/works", req -> change(s, req, true, (w, a) -> set(w, "shared", false)));
        s.route("PATCH", "/wp/mobile/open/works", req -> change(s, req, true, (w, a) -> set(w, "open", true)));
        s.route("PATCH", "/wp/mobile/public/works", req -> change(s, req, true, (w, a) -> set(w, "open", false)));
        s.route("PATCH", "/wp/mobile/submit/audit/works", req -> change(s, req, true, (w, a) -> set(w, "auditStatus", 0)));
        s.route("PATCH", "/wp/mobile/creative/works", req -> change(s, req, true, (w, a) -> deletable(s, w) && s.remove("works", w)));
        s.route("DELETE", "/wp/mobile/draft/works", req -> change(s, req, true, (w, a) -> isDraft(w) && s.remove("works", w)));
        s.route("GET", "/wp/mobile/works/id/comment", req -> comments(s, req));
        s.route("POST", "/wp/mobile/works/comment", req -> addComment(s, req));
    }

    /** The community's works, filtered by keyword, ratio, trade and festival and sorted as asked. */
    private static JSONObject community(PlatformServer s, PlatformServer.Req req) {
        String keyword = req.param("keyword");
        long days = new long[]{0, 1, 3, 7, 30}[(int) Math.min(Math.max(value(req.param("timeId")), 0), 4)];
        long ratioId = value(req.param("ratioId")), tradeId = value(req.param("tradeId")), festivalId = value(req.param("festivalId"));
        Comparator<JSONObject> order = null;
        switch (req.param("sort") == null ? -1 : (int) value(req.param("sort"))) {
            case 0: order = Comparator.comparing(w -> -w.getIntValue("usageAmount")); break;
            case 1: order = Comparator.comparing(w -> w.getIntValue("price")); break;
            case 2: order = Comparator.comparing(w -> -w.getIntValue("price")); break;
            case 3: order = Comparator.comparing(w -> -w.getIntValue("collection")); break;
            default: break;
        }
        return list(s, req, (w, a) -> isOpen(w)
                && (days == 0 || since(w.getString("createTime")) <= days * 86400000L)
                && (keyword == null || String.valueOf(w.get("name")).contains(keyword))
                && (ratioId == 0 || value(w.get("ratio")) == ratioId - 1)
                && (tradeId == 0 || value(w.get("trade")) == tradeId)
                && (festivalId == 0 || value(w.get("festival")) == festivalId), order);
    }

    private static JSONObject list(PlatformServer s, PlatformServer.Req req, BiPredicate<JSONObject, JSONObject> kind) {
        return list(s, req, kind, null);
    }

    /** One page (start, length) of the works of a kind, as the app's AdHomeTemplate reads them. */
    private static JSONObject list(PlatformServer s, PlatformServer.Req req, BiPredicate<JSONObject, JSONObject> kind,
                                   Comparator<JSONObject> order) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject work : s.all("works")) {
            if (kind.test(work, account)) found.add(template(s, work, account));
        }
        if (order != null) found.sort(order);
        int start = (int) value(req.param("start"));
        int length = req.param("length") == null ? found.size() : (int) value(req.param("length"));
        return PlatformServer.ok(new JSONArray(new ArrayList<>(found.subList(Math.min(start, found.size()),
                Math.min(start + length, found.size())))));
    }

    private static JSONObject template(PlatformServer s, JSONObject work, JSONObject account) {
        JSONObject owner = s.find("account", "id", work.get("accountId"));
        long id = work.getLongValue("id");
        JSONObject t = new JSONObject(true);
        t.put("id", id);
        t.put("name", work.getString("name"));
        t.put("description", work.containsKey("describe") ? work.getString("describe") : work.getString("description"));
        t.put("author", owner == null ? work.getString("author") : owner.getString("nickName"));
        t.put("resolution", work.containsKey("dpi") ? work.getString("dpi") : work.getString("resolution"));
        t.put("ratio", value(work.get("ratio")));
        t.put("path", work.getString("path"));
        t.put("thumbnailPath", work.getString("thumbnailPath"));
        t.put("price", value(work.get("price")));
        t.put("usageAmount", s.findAll("works", "refId", id).size());
        t.put("collection", work.containsKey("collectors") ? work.getJSONArray("collectors").size() : 0);
        t.put("collected", has(work, "collectors", account));
        t.put("collectible", !own(work, account));
        t.put("effective", !Boolean.FALSE.equals(work.getBoolean("effective")));
        t.put("sharable", !isShared(work));
        t.put("ostensible", !isOpen(work));
        Object audit = work.get("auditStatus");
        t.put("releasable", audit == null || value(audit) == 1);
        t.put("deletable", deletable(s, work));
        return t;
    }

    /** Changes the work that worksId names (only the owner's when own is set) and answers. */
    private static JSONObject change(PlatformServer s, PlatformServer.Req req, boolean own,
                                     BiPredicate<JSONObject, JSONObject> action) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        JSONObject work = s.find("works", "id", req.param("worksId"));
        if (work == null || own && !own(work, account)) return PlatformServer.fail(3001, "该作品不存在");
        if (!action.test(work, account)) return PlatformServer.fail(3002, "该作品不可操作");
        return PlatformServer.ok(null);
    }

    private static JSONObject comments(PlatformServer s, PlatformServer.Req req) {
        if (s.account(req) == null) return PlatformServer.tokenError();
        JSONArray comments = new JSONArray();
        for (JSONObject comment : s.findAll("comment", "worksId", req.param("worksId"))) {
            JSONObject by = s.find("account", "id", comment.get("accountId"));
            JSONObject c = new JSONObject(true);
            c.put("observer", by == null ? "" : by.getString("nickName"));
            c.put("headPortrait", by == null ? "" : by.getString("headPortrait"));
            c.put("comment", comment.getString("comment"));
            comments.add(c);
        }
        JSONObject obj = new JSONObject();
        obj.put("comments", comments);
        return PlatformServer.ok(obj);
    }

    private static JSONObject addComment(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        if (s.find("works", "id", req.param("worksId")) == null) return PlatformServer.fail(3001, "该作品不存在");
        String text = req.param("comment");
        if (text == null || text.isEmpty()) return PlatformServer.fail(3003, "评论内容不能为空");
        JSONObject comment = new JSONObject(true);
        comment.put("worksId", value(req.param("worksId")));
        comment.put("accountId", account.getLongValue("id"));
        comment.put("comment", text);
        return PlatformServer.ok(s.insert("comment", comment));
    }

    private static boolean own(JSONObject work, JSONObject account) {
        return account.getString("id").equals(work.getString("accountId"));
    }

    private static boolean isDraft(JSONObject work) {
        return value(work.get("belong")) == 4;
    }

    private static boolean isShared(JSONObject work) {
        return work.getBooleanValue("shared") || "1".equals(work.getString("belong"));
    }

    private static boolean isOpen(JSONObject work) {
        return work.getBooleanValue("open") || "3".equals(work.getString("belong"));
    }

    private static long refId(JSONObject work) {
        return value(work.get("refId"));
    }

    private static boolean usedBy(PlatformServer s, JSONObject work, JSONObject account) {
        for (JSONObject made : s.findAll("works", "refId", work.get("id"))) {
            if (own(made, account)) return true;
        }
        return false;
    }

    private static boolean deletable(PlatformServer s, JSONObject work) {
        for (JSONObject plan : s.all("plan")) {
            if (mentions(plan, work.get("id"), false)) return false;
        }
        return true;
    }

    /** Whether a value (a plan, or a part of it, JSON text included) names the work as worksId or in works. */
    private static boolean mentions(Object v, Object id, boolean inWorks) {
        if (v instanceof String && ((String) v).matches("(?s)\\s*[\\[{].*")) v = JSON.parse((String) v);
        if (v instanceof JSONArray) return ((JSONArray) v).stream().anyMatch(x -> mentions(x, id, inWorks));
        if (!(v instanceof JSONObject)) return false;
        JSONObject o = (JSONObject) v;
        if (same(o.get("worksId"), id) || inWorks && same(o.get("id"), id)) return true;
        return o.entrySet().stream().anyMatch(e -> mentions(e.getValue(), id, "works".equals(e.getKey())));
    }

    private static boolean has(JSONObject work, String field, JSONObject account) {
        JSONArray ids = work.getJSONArray(field);
        return ids != null && ids.stream().anyMatch(id -> same(id, account.get("id")));
    }

    private static boolean add(JSONObject work, String field, JSONObject account) {
        if (!work.containsKey(field)) work.put(field, new JSONArray());
        return has(work, field, account) || work.getJSONArray(field).add(account.get("id"));
    }

    private static boolean set(JSONObject work, String field, Object value) {
        work.put(field, value);
        return true;
    }

    private static boolean same(Object a, Object b) {
        return a != null && b != null && a.toString().equals(b.toString());
    }

    private static Object institution(PlatformServer s, Object accountId) {
        JSONObject owner = s.find("account", "id", accountId);
        return owner == null ? null : owner.get("institutionId");
    }

    /** Milliseconds since a "yyyy-MM-dd HH:mm:ss" time; the longest when there is none. */
    private static long since(String time) {
        try {
            return System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return Long.MAX_VALUE;
        }
    }

    /** A number sent or kept as a number or as text; 0 when absent or not a number. */
    private static long value(Object v) {
        try {
            return v == null ? 0 : Long.parseLong(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
