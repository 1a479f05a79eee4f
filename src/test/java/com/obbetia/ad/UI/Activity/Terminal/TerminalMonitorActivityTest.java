/*
 * Drives a terminal's monitor screen against the fake server of the TerminalAppTest base: each
 * test seeds an institution user, a terminal and screenshot rows, opens the screen and taps its
 * buttons. The commands helper reads back what the screen posted, so assertions check the exact
 * command strings and their order on the server rather than only the toasts. A second test pages
 * the screenshot grid and shows that a command to a terminal the server no longer knows is
 * reported and not stored.
 */
package com.obbetia.ad.UI.Activity.Terminal;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Commands sent to a terminal from its monitor screen, and its screenshots. */
public class TerminalMonitorActivityTest extends TerminalAppTest {

    /**
     * Collects the command field of every stored command row in the order the server holds them,
     * so a test can compare the whole sequence at once.
     */
    private List<String> commands() {
        List<String> sent = new ArrayList<>();
        for (JSONObject command : server.all("command")) sent.add(command.getString("command"));
        return sent;
    }

    @Test
    public void monitorSendsEachCommandAndListsScreenshots() throws Exception {
        institutionUser();
        JSONObject terminal = terminal("T-001", "大堂屏", head, "online");
        server.insert("screenshot", new JSONObject().fluentPut("terminalId", terminal.get("id"))
                .fluentPut("path", server.url() + "/files/1/shot.png").fluentPut("time", "2024-05-06 11:00"));
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.terminal_tab);
        ListView list = main.findViewById(R.id.terminal_list);
        // Position 1 is the row that opens the seeded terminal's monitor screen; next then returns
        // that started activity.
        list.performItemClick(row(list, 1), 1, 1);
        Activity monitor = next(main);
        assertEquals(1, ((GridView) monitor.findViewById(R.id.terminal_monitor_screenshot_list)).getAdapter().getCount());

        // Each button maps to one command string: reboot, power off sends shutdown, on sends
        // starting/up, screenshot, and wipe sends format only after its confirm dialog is
        // accepted.
        click(monitor, R.id.h_timer_reboot);
        assertEquals("指令发送成功", toast());
        click(monitor, R.id.h_timer_powerOff);
        click(monitor, R.id.h_timer_on);
        click(monitor, R.id.h_timer_screenshot);
        click(monitor, R.id.terminal_monitor_wipe);
        clickInDialog(R.id.delete_dialog_ok);
        assertEquals("格式化成功", toast());
        assertEquals(Arrays.asList("reboot", "shutdown", "starting/up", "screenshot", "format"), commands());
        // The first command carries the seeded terminal's id, showing the screen sends for the
        // terminal it was opened with.
        assertEquals(terminal.get("id"), server.all("command").get(0).get("terminalId"));
    }

    @Test
    public void screenshotsLoadTenAtATimeAndAFailedCommandIsShown() throws Exception {
        institutionUser();
        JSONObject terminal = terminal("T-001", "大堂屏", head, "online");
        // Twelve screenshots make a first page of ten and a second page of two.
        for (int i = 0; i < 12; i++) {
            server.insert("screenshot", new JSONObject().fluentPut("terminalId", terminal.get("id")).fluentPut("time", "10:0" + i));
        }
        Activity monitor = open(TerminalMonitorActivity.class, withTerminal(terminal));
        GridView grid = monitor.findViewById(R.id.terminal_monitor_screenshot_list);
        assertEquals(10, grid.getAdapter().getCount());
        // Each footer tap requests the next page; the second tap finds nothing more and the grid
        // keeps its twelve.
        click(monitor, R.id.terminal_monitor_screenshot_footer);
        assertEquals(12, grid.getAdapter().getCount());
        click(monitor, R.id.terminal_monitor_screenshot_footer);
        assertEquals("没有更多了", toast());
        assertEquals(12, grid.getAdapter().getCount());

        // With the terminal gone the command is refused; the toast joins the fixed failure prefix
        // with the server's message, and no command row is stored.
        server.remove("terminal", terminal);
        click(monitor, R.id.h_timer_reboot);
        assertEquals("指令发送失败终端不存在", toast());
        assertTrue(server.all("command").isEmpty());
    }
}
