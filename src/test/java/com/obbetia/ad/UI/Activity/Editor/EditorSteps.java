package com.obbetia.ad.UI.Activity.Editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.AppTest;
import com.obbetia.ad.R;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** A user's steps in the editor and the publish screens, shared by their tests. */
public abstract class EditorSteps extends AppTest {

    protected JSONObject account;

    /** A material in the account's library, as MaterialRoutes keeps an uploaded one. */
    protected long material(int type, String name, String playPeriod) {
        JSONObject m = new JSONObject();
        m.put("accountId", account.getLongValue("id"));
        m.put("owner", 0);
        m.put("category", type);
        m.put("type", type);
        m.put("parentId", 0);
        m.put("name", name);
        m.put("path", server.url() + "/files/0/" + name);
        m.put("thumbnailPath", server.url() + "/files/0/" + name);
        m.put("resolution", "1920 x 1080");
        m.put("playPeriod", playPeriod);
        return server.insert("material", m).getLongValue("id");
    }

    /** The editor on a new work, as MainActivity's new-work dialog opens it. */
    protected EditorActivity newWork(String name, int ratio) throws Exception {
        return open(EditorActivity.class, new Intent().putExtra("name", name).putExtra("mode", 0)
                .putExtra("sizeMode", 0).putExtra("ratio", ratio));
    }

    protected void tap(View view) {
        view.performClick();
        settle();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static RecyclerView list(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    /** Types a text into the text dialog and confirms it. */
    protected void enterText(String text) {
        ((TextView) dialog().findViewById(R.id.editor_text_edit_text)).setText(text);
        tap(dialog().findViewById(R.id.editor_text_edit_ok));
    }

    /** Chooses the materials at these places in the chooser that the screen started, and returns them. */
    protected void choose(Activity from, int... places) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(from).peekNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity();
        Activity chooser = start(new Intent(request.intent));
        RecyclerView grid = chooser.findViewById(R.id.choose_material_wrap);
        for (int place : places) {
            View check = grid.getChildAt(place).findViewById(R.id.choose_material_material_check);
            tap(check != null ? check : grid.getChildAt(place));
        }
        if (!chooser.isFinishing()) click(chooser, R.id.layout_right_text);
        returnResult(from, chooser);
    }

    /** Starts the screen that this one started for a result. */
    protected Activity forResult(Activity from) throws Exception {
        shadowOf(from).getNextStartedActivity();
        return start(new Intent(shadowOf(from).peekNextStartedActivityForResult().intent));
    }

    /** One of the editor's menu entries: save, preview or publish. */
    protected void menu(Activity editor, int entry) {
        tap(editor.findViewById(R.id.editor_operate));
        tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(entry));
    }

    /** The pages of the work the stand-in keeps under this id. */
    protected com.alibaba.fastjson.JSONArray pages(int index) {
        return JSON.parseObject(server.all("works").get(index).getString("prop")).getJSONArray("arr");
    }
}
