package com.obbetia.ad.UI.Activity.PlayPlan;

import android.app.Activity;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.AppTest;


/** Shared steps of the program, plan and audit tests: an institution's records and a user's taps in lists and pickers. */
public abstract class PlanFlow extends AppTest {

    /** A signed-in account of institution 1 ("总部"). */
    protected JSONObject member(String name, int role) {
        if (server.find("institution", "id", 1) == null) {
            server.insert("institution", JSONObject.parseObject("{\"id\":1,\"pid\":0,\"name\":\"总部\"}"));
        }
        JSONObject account = signIn(name, role);
        account.put("institutionId", 1);
        return account;
    }

    /** A work of the account as the editor keeps it; auditStatus as my works' submit for audit leaves it, or null. */
    protected JSONObject work(JSONObject owner, String name, int ratio, Integer auditStatus) {
        JSONObject work = JSONObject.parseObject("{\"describe\":\"门店海报\",\"dpi\":\"1920*1080\",\"belong\":\"0\",\"period\":\"00:00:15\"}");
        work.put("accountId", owner.getLongValue("id"));
        work.put("name", name);
        work.put("ratio", String.valueOf(ratio));
        if (auditStatus != null) work.put("auditStatus", auditStatus);
        return server.insert("works", work);
    }

    /** A terminal bound to institution 1. */
    protected JSONObject terminal(String name, String number) {
        JSONObject terminal = JSONObject.parseObject("{\"institutionId\":1,\"institutionName\":\"总部\",\"state\":\"online\",\"ratio\":0,\"space\":\"8G\"}");
        terminal.put("name", name);
        terminal.put("number", number);
        return server.insert("terminal", terminal);
    }

    /**
     * A plan as the device chooser submits it: one Monday slot 09:00-10:00 playing the work on the terminal.
     * auditStatus 0 awaits audit; once passed (2), each release is publishing from 0 %.
     */
    protected JSONObject plan(JSONObject owner, String name, int classes, int auditStatus, JSONObject work, JSONObject terminal) {
        JSONObject plan = JSONObject.parseObject("{\"priority\":1,\"type\":0,\"date\":0,\"planDateInfoList\":[{\"start_date\":\"\",\"end_date\":\"\","
                + "\"perDayDetailList\":[{\"weekday\":1,\"planTimeWorksInfoList\":[{\"startTime\":\"09:00\",\"endTime\":\"10:00\",\"works\":[{\"id\":"
                + work.get("id") + "}]}]}]}],\"releases\":[{\"terminalId\":" + terminal.get("id") + ",\"percentage\":0,\"remark\":\"\"}]}");
        plan.put("accountId", owner.getLongValue("id"));
        plan.put("planName", name);
        plan.put("classes", classes);
        plan.put("auditStatus", auditStatus);
        plan.put("ids", new com.alibaba.fastjson.JSONArray(java.util.Collections.singletonList(terminal.get("id"))));
        plan.put("createTime", "2024-05-06 10:00:00");
        release(plan).put("status", auditStatus == 2 ? 2 : 1);
        return server.insert("plan", plan);
    }

    /** The plan's release on its terminal. */
    protected static JSONObject release(JSONObject plan) {
        return plan.getJSONArray("releases").getJSONObject(0);
    }

    /** A tap on a row of a list with a pull-to-refresh header (row 0 is the first item). */
    protected void tapRow(ListView list, int row) {
        list.performItemClick(null, row + list.getHeaderViewsCount(), row);
        settle();
    }

    /** A tap on a view inside a row of a list's adapter. */
    protected void tapInRow(ListView list, int row, int id) {
        Adapter adapter = list.getAdapter();
        View view = adapter.getView(row + list.getHeaderViewsCount(), null, list);
        view.findViewById(id).performClick();
        settle();
    }

    /** Whether the activity's window shows this text. */
    protected static boolean shows(Activity activity, String text) {
        return visibleTexts(activity).contains(text);
    }
}
