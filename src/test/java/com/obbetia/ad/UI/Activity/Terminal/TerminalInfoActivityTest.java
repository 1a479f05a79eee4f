/*
 * Tests the terminal information screen opened from a row's info button on the terminal tab. The
 * record returned by terminal() is the one the server serves, so changing it after insertion
 * changes what the screens fetch. The first test uses this to show that the info screen loads the
 * terminal afresh, then renames the terminal and opens its log. The second test unbinds the
 * terminal and checks the tab after the result returns.
 */
package com.obbetia.ad.UI.Activity.Terminal;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A terminal's information, renaming it, its log, and unbinding it. */
public class TerminalInfoActivityTest extends TerminalAppTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void infoShowsTheTerminalRenamesItAndOpensItsLog() throws Exception {
        institutionUser();
        JSONObject terminal = terminal("T-001", "大堂屏", head, "online");
        // Set after insertion yet still shown, because the server serves this same record.
        terminal.put("firmwareVersion", "2.1.0");
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.terminal_tab);
        // Changed after the tab fetched its list; the info screen showing the new time shows that
        // it asks the server again.
        terminal.put("activeTime", "2024-06-01 08:30:00"); // rebound since the list was fetched
        row(main.findViewById(R.id.terminal_list), 1).findViewById(R.id.terminal_list_info).performClick();
        Activity info = next(main);
        assertEquals("T-001", text(info, R.id.terminal_info_id));
        assertEquals("2024-06-01 08:30:00", text(info, R.id.terminal_info_time_in));
        assertEquals("2.1.0", text(info, R.id.terminal_info_firmware_version));
        // The institution shown is the head office the terminal was created under.
        assertEquals("总部", text(info, R.id.terminal_info_institution));

        click(info, R.id.terminal_info_edit);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.terminal_info_modify)).setText(" ");
        // A blank name is refused and the dialog stays open, so it is found again for the next
        // entry.
        clickInDialog(R.id.terminal_info_modify_ok);
        assertEquals("请输入名称", toast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.terminal_info_modify)).setText("前台屏");
        clickInDialog(R.id.terminal_info_modify_ok);
        assertEquals("前台屏", text(info, R.id.terminal_info_name));
        // The rename reaches both the screen and the server's record.
        assertEquals("前台屏", terminal.getString("name"));

        click(info, R.id.terminal_info_log);
        Activity log = next(info);
        assertEquals(TerminalLogActivity.class, log.getClass());
        assertTrue(((ListView) log.findViewById(R.id.terminal_log_list)).getAdapter().getCount() > 0);
    }

    @Test
    public void unbindingRemovesTheTerminalAndTheListReloads() throws Exception {
        institutionUser();
        terminal("T-001", "大堂屏", head, "online");
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.terminal_tab);
        row(main.findViewById(R.id.terminal_list), 1).findViewById(R.id.terminal_list_info).performClick();
        Activity info = next(main);
        click(info, R.id.terminal_info_delete);
        clickInDialog(R.id.delete_dialog_ok);
        assertTrue(server.all("terminal").isEmpty());
        assertTrue(info.isFinishing());
        // The tab reloads only after the info screen's result returns, and then shows zero devices
        // and its empty text.
        returnResult(main, info);
        assertEquals("共0台设备", text(main, R.id.terminal_num_all));
        assertTrue(visibleTexts(main).contains("暂无终端"));
    }
}
