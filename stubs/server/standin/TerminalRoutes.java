/*
 * Stand-in for the platform server, for the tests and the start: the terminal addresses (/tp/...) and the institution tree (/ip/mobile/sub/institution); terminals are not on this machine: commands sent to one are recorded and acknowledged.
 *
 * Records (field names as the app's JSON and models use them):
 * - "terminal" (a bound terminal; the app reads it as Model/Terminal/AdTer): id, number (the terminal
 *   number from its QR code), name, institutionId, institutionName, accountId (who bound it),
 *   activeTime ("yyyy-MM-dd HH:mm:ss", when bound), state ("online", "offline" or "off"; "offline" when
 *   bound, since no terminal reports here). What only a terminal reports is kept only when a seed or
 *   test gives it: ratio (0 landscape, 1 portrait; absent reads as 0, as AdTer does), resolution, space,
 *   onlineTime, offlineTime, onlinePeriod, firmwareVersion, apkVersion, ipAddress, location.
 *   An account sees the terminals of its institution and of the institutions below it.
 * - "institution": id, pid (the parent institution's id; absent or 0 at the top), name. An account's
 *   institution is its "institutionId" field (the "account" record).
 * - "command" (what was sent to a terminal): terminalId, command ("reboot", "shutdown", "starting/up",
 *   "screenshot", "format"), accountId, time.
 * - "screenshot" (a picture a terminal sent; only from a seed or test): terminalId, path, time.
 *
 * Addresses: POST /tp/mobile/terminal {start, length, institutionIds?, ratio?} lists the account's
 * terminals (obj: array); POST /tp/mobile/all/terminal/state {institutionIds?} counts them (obj: total,
 * online, offline, off); PATCH /tp/mobile/terminal/status (institutionId, number, name) binds one;
 * GET /tp/mobile/terminal/info, PATCH /tp/mobile/terminal/name (terminalId, newName), PATCH
 * /tp/mobile/terminal (terminalId) unbinds; PATCH reboot, shutdown, starting/up, screenshot (terminalId)
 * and format ({terminalIds}) record commands; GET /tp/mobile/terminal/screenshot (terminalId, start,
 * length); GET /ip/mobile/sub/institution gives the account's institution tree (obj: [{id, pid, name}]).
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class TerminalRoutes {

    private TerminalRoutes() {
    }

    public static void register(PlatformServer s) {
        s.route("GET", "/ip/mobile/sub/institution", req -> institutions(s, req));
        s.route("POST", "/tp/mobile/terminal", req -> list(s, req));
        s.route("POST", "/tp/mobile/all/terminal/state", req -> state(s, req));
        s.route("PATCH", "/tp/mobile/terminal/status", req -> bind(s, req));
        s.route("GET", "/tp/mobile/terminal/info", req -> info(s, req));
        s.route("PATCH", "/tp/mobile/terminal/name", req -> rename(s, req));
        s.route("PATCH", "/tp/mobile/terminal", req -> unbind(s, req));
        for (String command : new String[]{"reboot", "shutdown", "starting/up", "screenshot"}) {
            s.route("PATCH", "/tp/mobile/terminal/" + command, req -> command(s, req, command));
        }
        s.route("PATCH", "/tp/mobile/terminal/format", req -> format(s, req));
        s.route("GET", "/tp/mobile/terminal/screenshot", req -> screenshots(s, req));
    }

    /** The account's institution and every institution below it, parents first. */
    private static List<JSONObject> subInstitutions(PlatformServer s, JSONObject account) {
        List<JSONObject> found = new ArrayList<>();
        JSONObject own = s.find("institution", "id", account.get("institutionId"));
        if (own != null) found.add(own);
        for (int i = 0; i < found.size(); i++) {
            found.addAll(s.findAll("institution", "pid", found.get(i).get("id")));
        }
        return found;
    }

    /** The account's terminals, filtered by the request's institutionIds and ratio when it sends them. */
    private static List<JSONObject> terminals(PlatformServer s, JSONObject account, PlatformServer.Req req) {
        List<Long> ids = new ArrayList<>();
        for (JSONObject institution : subInstitutions(s, account)) ids.add(institution.getLong("id"));
        JSONArray sent = req.json().getJSONArray("institutionIds");
        List<Long> chosen = sent == null ? null : sent.toJavaList(Long.class);
        String ratio = req.json().getString("ratio");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject terminal : s.all("terminal")) {
            Long institutionId = terminal.getLong("institutionId");
            if (!ids.contains(institutionId) || chosen != null && !chosen.contains(institutionId)) continue;
            if (ratio != null && !ratio.equals(String.valueOf(terminal.getIntValue("ratio")))) continue;
            found.add(terminal);
        }
        return found;
    }

    /** The account's terminal of the request's terminalId, or null. */
    private static JSONObject terminal(PlatformServer s, JSONObject account, PlatformServer.Req req) {
        JSONObject terminal = s.find("terminal", "id", req.param("terminalId"));
        if (terminal == null) return null;
        for (JSONObject institution : subInstitutions(s, account)) {
            if (institution.get("id").toString().equals(String.valueOf(terminal.get("institutionId")))) return terminal;
        }
        return null;
    }

    private static List<JSONObject> page(List<JSONObject> all, Long start, Long length) {
        int from = (int) Math.min(start == null ? 0 : start, all.size());
        int to = (int) Math.min(from + (length == null ? all.size() : length), all.size());
        return all.subList(from, to);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JSONObject institutions(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        JSONArray nodes = new JSONArray();
        for (JSONObject institution : subInstitutions(s, account)) {
            JSONObject node = new JSONObject(true);
            node.put("id", institution.get("id"));
            node.put("pid", institution.getIntValue("pid"));
            node.put("name", institution.get("name"));
            nodes.add(node);
        }
        return PlatformServer.ok(nodes);
    }

    private static JSONObject list(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        List<JSONObject> found = terminals(s, account, req);
        return PlatformServer.ok(new JSONArray(new ArrayList<>(page(found, req.longParam("start"), req.longParam("length")))));
    }

    private static JSONObject state(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        JSONObject counts = new JSONObject(true);
        counts.put("total", 0);
        counts.put("online", 0);
        counts.put("offline", 0);
        counts.put("off", 0);
        for (JSONObject terminal : terminals(s, account, req)) {
            String state = terminal.getString("state");
            counts.put("total", counts.getIntValue("total") + 1);
            if (counts.containsKey(state)) counts.put(state, counts.getIntValue(state) + 1);
        }
        return PlatformServer.ok(counts);
    }

    private static JSONObject bind(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        String number = req.param("number");
        String name = req.param("name");
        if (number == null || number.isEmpty()) return PlatformServer.fail(3001, "终端编号不能为空");
        if (name == null || name.isEmpty()) return PlatformServer.fail(3002, "终端名称不能为空");
        JSONObject institution = null;
        for (JSONObject own : subInstitutions(s, account)) {
            if (own.get("id").toString().equals(req.param("institutionId"))) institution = own;
        }
        if (institution == null) return PlatformServer.fail(3003, "机构不存在");
        if (s.find("terminal", "number", number) != null) return PlatformServer.fail(3004, "该终端已被绑定");
        JSONObject terminal = new JSONObject(true);
        terminal.put("number", number);
        terminal.put("name", name);
        terminal.put("institutionId", institution.getLong("id"));
        terminal.put("institutionName", institution.getString("name"));
        terminal.put("accountId", account.getLongValue("id"));
        terminal.put("activeTime", now());
        terminal.put("state", "offline");
        s.insert("terminal", terminal);
        return PlatformServer.ok(null);
    }

    private static JSONObject info(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        JSONObject terminal = terminal(s, account, req);
        return terminal == null ? PlatformServer.fail(3005, "终端不存在") : PlatformServer.ok(terminal);
    }

    private static JSONObject rename(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        JSONObject terminal = terminal(s, account, req);
        if (terminal == null) return PlatformServer.fail(3005, "终端不存在");
        String name = req.param("newName");
        if (name == null || name.isEmpty()) return PlatformServer.fail(3002, "终端名称不能为空");
        terminal.put("name", name);
        return PlatformServer.ok(null);
    }

    private static JSONObject unbind(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        JSONObject terminal = terminal(s, account, req);
        if (terminal == null) return PlatformServer.fail(3005, "终端不存在");
        s.remove("terminal", terminal);
        return PlatformServer.ok(null);
    }

    private static void record(PlatformServer s, JSONObject account, Object terminalId, String command) {
        JSONObject sent = new JSONObject(true);
        sent.put("terminalId", terminalId);
        sent.put("command", command);
        sent.put("accountId", account.getLongValue("id"));
        sent.put("time", now());
        s.insert("command", sent);
    }

    private static JSONObject command(PlatformServer s, PlatformServer.Req req, String command) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        JSONObject terminal = terminal(s, account, req);
        if (terminal == null) return PlatformServer.fail(3005, "终端不存在");
        record(s, account, terminal.get("id"), command);
        return PlatformServer.ok(null);
    }

    private static JSONObject format(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        JSONArray ids = req.json().getJSONArray("terminalIds");
        if (ids == null || ids.isEmpty()) return PlatformServer.fail(3006, "请选择终端");
        List<Long> visible = new ArrayList<>();
        for (JSONObject terminal : terminals(s, account, req)) visible.add(terminal.getLong("id"));
        for (int i = 0; i < ids.size(); i++) {
            if (!visible.contains(ids.getLong(i))) return PlatformServer.fail(3005, "终端不存在");
        }
        for (int i = 0; i < ids.size(); i++) record(s, account, ids.getLong(i), "format");
        return PlatformServer.ok(null);
    }

    private static JSONObject screenshots(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        JSONObject terminal = terminal(s, account, req);
        if (terminal == null) return PlatformServer.fail(3005, "终端不存在");
        List<JSONObject> shots = s.findAll("screenshot", "terminalId", terminal.get("id"));
        return PlatformServer.ok(new JSONArray(new ArrayList<>(page(shots, req.longParam("start"), req.longParam("length")))));
    }
}
