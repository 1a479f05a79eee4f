package com.obbetia.ad.UI.Activity.Terminal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.AppTest;
import com.obbetia.ad.Model.Terminal.AdTer;

import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Base of the terminal tests: an institution user with a head office, a branch and its terminals. */
public abstract class TerminalAppTest extends AppTest {

    protected JSONObject account, head, branch;

    protected void institutionUser() {
        account = signIn("li", 2);
        head = server.insert("institution", new JSONObject().fluentPut("name", "总部"));
        branch = server.insert("institution", new JSONObject().fluentPut("name", "分部").fluentPut("pid", head.get("id")));
        account.put("institutionId", head.get("id"));
    }

    protected JSONObject terminal(String number, String name, JSONObject institution, String state) {
        return server.insert("terminal", new JSONObject(true).fluentPut("number", number).fluentPut("name", name)
                .fluentPut("institutionId", institution.get("id")).fluentPut("institutionName", institution.get("name"))
                .fluentPut("activeTime", "2024-05-06 10:00:00").fluentPut("state", state));
    }

    /** The terminal as the list hands it to the next screen (its "data" extra). */
    protected static Intent withTerminal(JSONObject record) {
        return new Intent().putExtra("data", com.alibaba.fastjson.JSON.parseObject(record.toJSONString(), AdTer.class));
    }

    /** A tap on a view of the dialog shown last, then the app's answers. */
    protected void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        settle();
    }

    /** The row view at a list position, laid out as the user sees it. */
    protected static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
