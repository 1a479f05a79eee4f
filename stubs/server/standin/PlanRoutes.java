/*
 * Stand-in for the platform server, for the tests and the start: the play plan addresses (/pp/...),
 * audited works, work status and content audit. Terminals are not on this machine: a plan sent to
 * one is recorded as a "command" (terminalId, command "plan", planId, accountId, time) and its
 * release stays "publishing" until a seed or test reports it as a terminal would.
 *
 * Records (field names as the app's JSON and models use them):
 * - "plan": id, accountId (who submitted it), planName, the plan detail as the app sends it
 *   (Model/PlayPlan/AdPlanDetail: classes 0 single / 1 multi-level, priority, type 0 landscape /
 *   1 portrait, date 0 weekdays / 1 date ranges, planDateInfoList), ids (the terminal ids chosen),
 *   createTime ("yyyy-MM-dd HH:mm:ss"), auditStatus (AuditState: 0 awaiting audit, 1 refused,
 *   2 passed), auditor (the auditor's nickName), auditNumber (the auditor's account id), releases
 *   ([{terminalId, status, percentage, remark}], PublishStatus: 1 not published, 2 publishing,
 *   3 published, 4 failed; all 1 until the plan passes, then 2 at 0 %).
 *   The list's status (PublishState) is auditStatus until the plan passes, then from its releases:
 *   2 while any is publishing, 3 when all are published, 4 when all failed, else 5 with part
 *   "published/all".
 * - "works" (WorksRoutes' records): a program is a work with an auditStatus; here its auditStatus,
 *   auditor and auditNumber are set by the audit, and a program taken off the program list loses its
 *   auditStatus. Works are answered as Model/AdWorks/AdWorks (desc = describe, resolution = dpi,
 *   playPeriod = period, status = auditStatus, accountName = the owner's).
 * An account sees the programs and plans of the accounts of its institution ("institutionId"; none =
 * the same).
 *
 * Addresses: GET /wp/mobile/audited/works (start, length, status?, ratio?); PATCH same (worksId) takes a
 * program off the list; PATCH /wp/mobile/works/status (worksId, status 1 refuse / 2 pass);
 * GET /pp/mobile/plan (start, length, status?) as AdPlanListInfo; POST /pp/mobile/plan {detail (JSON
 * text), ids, name}; PATCH same {detail, ids, name, planId} resubmits a refused plan; DELETE
 * /pp/mobile/plan/id {planId}; GET /pp/mobile/plan/detail (planId) as AdPlanDetail, works filled in
 * from "works" and terminals as planTerminalDtoList; PATCH /pp/mobile/plan/status (planId, status 1/2);
 * GET /pp/mobile/plan/release/detail (planId, status, start, length) as AdPlanPublishDetail; POST
 * /pp/mobile/plan/again {planId, numbers} publishes again on the failed terminals of those numbers.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public final class PlanRoutes {

    private PlanRoutes() {
    }

    public static void register(PlatformServer s) {
        s.route("GET", "/wp/mobile/audited/works", req -> programs(s, req));
        s.route("PATCH", "/wp/mobile/audited/works", req -> removeProgram(s, req));
        s.route("PATCH", "/wp/mobile/works/status", req -> auditWork(s, req));
        s.route("GET", "/pp/mobile/plan", req -> plans(s, req));
        s.route("POST", "/pp/mobile/plan", req -> savePlan(s, req, false));
        s.route("PATCH", "/pp/mobile/plan", req -> savePlan(s, req, true));
        s.route("DELETE", "/pp/mobile/plan/id", req -> deletePlan(s, req));
        s.route("GET", "/pp/mobile/plan/detail", req -> detail(s, req));
        s.route("PATCH", "/pp/mobile/plan/status", req -> auditPlan(s, req));
        s.route("GET", "/pp/mobile/plan/release/detail", req -> releases(s, req));
        s.route("POST", "/pp/mobile/plan/again", req -> again(s, req));
    }

    // ---- programs (audited works) ----

    private static JSONObject programs(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        String status = req.param("status"), ratio = req.param("ratio");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject work : s.all("works")) {
            if (!work.containsKey("auditStatus") || !sameInstitution(s, work, account)) continue;
            if (status != null && !status.equals(work.getString("auditStatus"))) continue;
            if (ratio != null && value(ratio) != value(work.get("ratio"))) continue;
            found.add(asWorks(s, work));
        }
        return PlatformServer.ok(page(found, req));
    }

    private static JSONObject removeProgram(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        JSONObject work = program(s, req, account);
        if (work == null) return PlatformServer.fail(3001, "该节目不存在");
        if (work.getIntValue("auditStatus") == 0) return PlatformServer.fail(3002, "审核中的作品无法删除");
        work.remove("auditStatus");
        return PlatformServer.ok(null);
    }

    private static JSONObject auditWork(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        JSONObject work = program(s, req, account);
        if (work == null) return PlatformServer.fail(3001, "该节目不存在");
        return audit(work, account, req.param("status"));
    }

    private static JSONObject program(PlatformServer s, PlatformServer.Req req, JSONObject account) {
        JSONObject work = s.find("works", "id", req.param("worksId"));
        return work != null && work.containsKey("auditStatus") && sameInstitution(s, work, account) ? work : null;
    }

    /** A work as the app's AdWorks reads it. */
    private static JSONObject asWorks(PlatformServer s, JSONObject work) {
        JSONObject owner = s.find("account", "id", work.get("accountId"));
        JSONObject w = new JSONObject(true);
        w.put("id", work.getLongValue("id"));
        w.put("name", work.getString("name"));
        w.put("desc", work.getString("describe"));
        w.put("resolution", work.getString("dpi"));
        w.put("ratio", value(work.get("ratio")));
        w.put("playPeriod", work.getString("period") == null ? "00:00:00" : work.getString("period"));
        w.put("path", work.getString("path"));
        w.put("thumbnailPath", work.getString("thumbnailPath"));
        w.put("status", work.getIntValue("auditStatus"));
        w.put("auditNumber", work.getString("auditNumber"));
        w.put("auditor", work.getString("auditor"));
        w.put("accountName", owner == null ? null : owner.getString("accountName"));
        w.put("createTime", work.getString("createTime"));
        return w;
    }

    /** Passes (2) or refuses (1) a work or plan awaiting audit. */
    private static JSONObject audit(JSONObject record, JSONObject auditor, String status) {
        if (record.getIntValue("auditStatus") != 0) return PlatformServer.fail(3004, "该内容不需要审核");
        if (!"1".equals(status) && !"2".equals(status)) return PlatformServer.fail(3005, "审核状态错误");
        record.put("auditStatus", Integer.parseInt(status));
        record.put("auditor", auditor.getString("nickName"));
        record.put("auditNumber", auditor.getString("id"));
        return PlatformServer.ok(null);
    }

    // ---- plans ----

    private static JSONObject plans(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        String status = req.param("status");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject plan : s.all("plan")) {
            if (!sameInstitution(s, plan, account)) continue;
            JSONObject info = listInfo(s, plan);
            if (status != null && value(status) != Math.min(2, info.getIntValue("status"))) continue;
            found.add(info);
        }
        return PlatformServer.ok(page(found, req));
    }

    /** A plan as the app's AdPlanListInfo reads it. */
    private static JSONObject listInfo(PlatformServer s, JSONObject plan) {
        JSONObject owner = s.find("account", "id", plan.get("accountId"));
        JSONObject info = new JSONObject(true);
        info.put("id", plan.getLongValue("id"));
        info.put("planName", plan.getString("planName"));
        info.put("userName", owner == null ? null : owner.getString("nickName"));
        info.put("createTime", plan.getString("createTime"));
        info.put("auditor", plan.getString("auditor"));
        info.put("auditNumber", plan.getString("auditNumber"));
        info.put("classes", plan.getIntValue("classes"));
        int status = plan.getIntValue("auditStatus");
        if (status == 2) {
            int publishing = 0, published = 0, failed = 0;
            JSONArray releases = plan.getJSONArray("releases");
            for (int i = 0; i < releases.size(); i++) {
                int one = releases.getJSONObject(i).getIntValue("status");
                if (one == 2) publishing++;
                if (one == 3) published++;
                if (one == 4) failed++;
            }
            status = publishing > 0 ? 2 : published == releases.size() ? 3 : failed == releases.size() ? 4 : 5;
            info.put("part", published + "/" + releases.size());
        }
        info.put("status", status);
        return info;
    }

    private static JSONObject savePlan(PlatformServer s, PlatformServer.Req req, boolean edit) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        JSONObject plan = edit ? plan(s, req, account) : new JSONObject(true);
        if (plan == null) return PlatformServer.fail(4001, "该计划不存在");
        if (edit && plan.getIntValue("auditStatus") != 1) return PlatformServer.fail(4002, "只有审核不通过的计划才能编辑");
        String name = req.param("name"), detail = req.param("detail");
        JSONArray ids = req.json().getJSONArray("ids");
        if (name == null || name.trim().isEmpty()) return PlatformServer.fail(4003, "计划名称不能为空");
        if (detail == null || !detail.trim().startsWith("{")) return PlatformServer.fail(4004, "计划内容错误");
        if (ids == null || ids.isEmpty()) return PlatformServer.fail(4005, "请选择终端");
        JSONArray releases = new JSONArray();
        for (Object id : ids) {
            if (s.find("terminal", "id", id) == null) return PlatformServer.fail(4006, "终端不存在");
            JSONObject release = new JSONObject(true);
            release.put("terminalId", value(id));
            release.put("status", 1);
            release.put("percentage", 0);
            release.put("remark", "");
            releases.add(release);
        }
        plan.put("accountId", account.getLongValue("id"));
        plan.put("planName", name.trim());
        plan.putAll(JSON.parseObject(detail));
        plan.put("ids", ids);
        plan.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        plan.put("auditStatus", 0);
        plan.remove("auditor");
        plan.remove("auditNumber");
        plan.put("releases", releases);
        if (!edit) s.insert("plan", plan);
        return PlatformServer.ok(null);
    }

    /** The plan that planId names, if the account may see it. */
    private static JSONObject plan(PlatformServer s, PlatformServer.Req req, JSONObject account) {
        JSONObject plan = s.find("plan", "id", req.param("planId"));
        return plan != null && sameInstitution(s, plan, account) ? plan : null;
    }

    private static JSONObject deletePlan(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        JSONObject plan = plan(s, req, account);
        if (plan == null) return PlatformServer.fail(4001, "该计划不存在");
        s.remove("plan", plan);
        return PlatformServer.ok(null);
    }

    /** A plan as the app's AdPlanDetail reads it: each scheduled work filled in from "works". */
    private static JSONObject detail(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        JSONObject plan = plan(s, req, account);
        if (plan == null) return PlatformServer.fail(4001, "该计划不存在");
        JSONObject detail = new JSONObject(true);
        for (String field : new String[]{"classes", "priority", "type", "date"}) {
            detail.put(field, plan.getIntValue(field));
        }
        JSONArray dates = (JSONArray) JSON.parse(JSON.toJSONString(plan.getJSONArray("planDateInfoList")));
        for (Object date : dates) {
            for (Object day : ((JSONObject) date).getJSONArray("perDayDetailList")) {
                JSONArray times = ((JSONObject) day).getJSONArray("planTimeWorksInfoList");
                for (int t = 0; times != null && t < times.size(); t++) {
                    JSONArray works = times.getJSONObject(t).getJSONArray("works");
                    for (int w = 0; works != null && w < works.size(); w++) {
                        JSONObject work = s.find("works", "id", works.getJSONObject(w).get("id"));
                        if (work != null) works.set(w, asWorks(s, work));
                    }
                }
            }
        }
        detail.put("planDateInfoList", dates);
        JSONArray terminals = new JSONArray();
        for (Object release : plan.getJSONArray("releases")) {
            JSONObject terminal = s.find("terminal", "id", ((JSONObject) release).get("terminalId"));
            if (terminal == null) continue;
            JSONObject t = new JSONObject(true);
            t.put("terminalName", terminal.getString("name"));
            t.put("institutionName", terminal.getString("institutionName"));
            t.put("terminalSpace", terminal.getString("space"));
            terminals.add(t);
        }
        detail.put("planTerminalDtoList", terminals);
        return PlatformServer.ok(detail);
    }

    private static JSONObject auditPlan(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        JSONObject plan = plan(s, req, account);
        if (plan == null) return PlatformServer.fail(4001, "该计划不存在");
        JSONObject answer = audit(plan, account, req.param("status"));
        if (plan.getIntValue("auditStatus") == 2) {
            for (Object release : plan.getJSONArray("releases")) {
                publish(s, plan, (JSONObject) release, account);
            }
        }
        return answer;
    }

    /** Sends the plan to a release's terminal: recorded, and publishing from 0 %. */
    private static void publish(PlatformServer s, JSONObject plan, JSONObject release, JSONObject account) {
        release.put("status", 2);
        release.put("percentage", 0);
        JSONObject command = new JSONObject(true);
        command.put("terminalId", release.get("terminalId"));
        command.put("command", "plan");
        command.put("planId", plan.getLongValue("id"));
        command.put("accountId", account.getLongValue("id"));
        command.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        s.insert("command", command);
    }

    private static JSONObject releases(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        JSONObject plan = plan(s, req, account);
        if (plan == null) return PlatformServer.fail(4001, "该计划不存在");
        List<JSONObject> found = new ArrayList<>();
        for (Object one : plan.getJSONArray("releases")) {
            JSONObject release = (JSONObject) one;
            JSONObject terminal = s.find("terminal", "id", release.get("terminalId"));
            if (terminal == null || !Objects.equals(req.param("status"), release.getString("status"))) continue;
            JSONObject d = new JSONObject(true);
            d.put("name", terminal.getString("name"));
            d.put("number", terminal.getString("number"));
            d.put("remark", release.getString("remark"));
            d.put("percentage", release.getIntValue("percentage"));
            found.add(d);
        }
        return PlatformServer.ok(page(found, req));
    }

    private static JSONObject again(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        JSONObject plan = plan(s, req, account);
        if (plan == null) return PlatformServer.fail(4001, "该计划不存在");
        JSONArray numbers = req.json().getJSONArray("numbers");
        if (numbers == null || numbers.isEmpty()) return PlatformServer.fail(4007, "请选择要发布的设备");
        for (Object one : plan.getJSONArray("releases")) {
            JSONObject release = (JSONObject) one;
            JSONObject terminal = s.find("terminal", "id", release.get("terminalId"));
            if (terminal != null && release.getIntValue("status") == 4 && numbers.contains(terminal.getString("number"))) {
                publish(s, plan, release, account);
            }
        }
        return PlatformServer.ok(null);
    }

    // ---- shared ----

    /** Whether the record's account (accountId) belongs to the reader's institution. */
    private static boolean sameInstitution(PlatformServer s, JSONObject record, JSONObject reader) {
        JSONObject owner = s.find("account", "id", record.get("accountId"));
        return owner != null && Objects.equals(owner.getString("institutionId"), reader.getString("institutionId"));
    }

    private static JSONArray page(List<JSONObject> all, PlatformServer.Req req) {
        int from = (int) Math.min(value(req.param("start")), all.size());
        int to = req.param("length") == null ? all.size() : (int) Math.min(from + value(req.param("length")), all.size());
        return new JSONArray(new ArrayList<>(all.subList(from, to)));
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
