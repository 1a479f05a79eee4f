/*
 * Exercises a terminal's settings screens, reached from the monitor screen's title button, against
 * the TerminalAppTest fake server. The settings helper seeds the user and terminal and returns the
 * settings activity, from which each test opens the basic, screenshot or port screen. The tests
 * check that slots edited for one weekday survive switching to another day and back, that the
 * screenshot list keeps its default row when one is added, and that the port dialog holds one port
 * in timing mode and several in rotate mode.
 */
package com.obbetia.ad.UI.Activity.Terminal;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A terminal's settings: power and volume per weekday, ports and screenshot times. */
public class TerminalSettingActivityTest extends TerminalAppTest {

    /**
     * Opens the monitor directly with the terminal in its intent rather than through the tab list,
     * then follows the title's right text to the next screen.
     */
    private Activity settings() throws Exception {
        institutionUser();
        JSONObject terminal = terminal("T-001", "大堂屏", head, "online");
        Activity monitor = open(TerminalMonitorActivity.class, withTerminal(terminal));
        click(monitor, R.id.layout_right_text);
        return next(monitor);
    }

    /**
     * Reads the text of a child view inside one adapter row, the way slot times and port names are
     * checked.
     */
    private static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void powerAndVolumeSlotsAreKeptPerWeekdayAndScreenshotTimesArePicked() throws Exception {
        Activity setting = settings();
        assertEquals(TerminalSettingActivity.class, setting.getClass());
        click(setting, R.id.terminal_setting_basic);
        Activity basic = next(setting);
        ListView power = basic.findViewById(R.id.basic_setting_power_list);
        // Tuesday is chosen before any edit so the slots below belong to that day.
        click(basic, R.id.basic_setting_tue);
        click(basic, R.id.basic_setting_power_timing);
        click(basic, R.id.basic_setting_power_add);
        // Tapping the slot's time opens the picker twice, once for the start and once for the end;
        // 8:00 and 20:30 render as 08:00至20:30.
        row(power, 0).findViewById(R.id.basic_setting_power_slot_time).performClick();
        pick("hour", 8, "min", 0);
        pick("hour", 20, "min", 30);
        assertEquals("08:00至20:30", rowText(power, 0, R.id.basic_setting_power_slot_time));
        ((Switch) row(power, 0).findViewById(R.id.basic_setting_power_slot_switch)).setChecked(true);
        ListView volume = basic.findViewById(R.id.basic_setting_volume_list);
        click(basic, R.id.basic_setting_volume_timing);
        click(basic, R.id.basic_setting_volume_add);
        ((SeekBar) row(volume, 0).findViewById(R.id.basic_setting_volume_slot_volume)).setProgress(80);
        ((Switch) row(volume, 0).findViewById(R.id.basic_setting_volume_slot_switch)).setChecked(true);
        // Monday has its own state: power is back on the open mode and the slot row shows no time,
        // so Tuesday's edits were not shared.
        click(basic, R.id.basic_setting_mon);
        assertTrue(basic.<RadioButton>findViewById(R.id.basic_setting_power_open).isChecked());
        assertEquals("", rowText(power, 0, R.id.basic_setting_power_slot_time));
        // Returning to Tuesday restores the timing mode, the slot time, both switches and the
        // volume of 80, so each weekday's slots are kept apart.
        click(basic, R.id.basic_setting_tue);
        assertTrue(basic.<RadioButton>findViewById(R.id.basic_setting_power_timing).isChecked());
        assertEquals("08:00至20:30", rowText(power, 0, R.id.basic_setting_power_slot_time));
        assertTrue(((Switch) row(power, 0).findViewById(R.id.basic_setting_power_slot_switch)).isChecked());
        assertEquals(80, ((SeekBar) row(volume, 0).findViewById(R.id.basic_setting_volume_slot_volume)).getProgress());
        assertTrue(((Switch) row(volume, 0).findViewById(R.id.basic_setting_volume_slot_switch)).isChecked());

        // The settings activity is still usable after the basic screen was opened, so the
        // screenshot screen starts from it too.
        click(setting, R.id.terminal_setting_screenshot);
        Activity screenshot = next(setting);
        ListView times = screenshot.findViewById(R.id.screenshot_setting_wrap);
        // Adding appends row 1 after a default row 0 that already shows 09:00; only the new row is
        // picked as 14:30.
        click(screenshot, R.id.screenshot_setting_add_time);
        row(times, 1).findViewById(R.id.time_slot_screen_time).performClick();
        pick("hour", 14, "min", 30);
        assertEquals("09:00", rowText(times, 0, R.id.time_slot_screen_time));
        assertEquals("14:30", rowText(times, 1, R.id.time_slot_screen_time));
    }

    @Test
    public void timingModeKeepsOnePortAndRotateModeSeveral() throws Exception {
        Activity setting = settings();
        click(setting, R.id.terminal_setting_port);
        Activity port = next(setting);
        ListView rows = port.findViewById(R.id.port_setting_wrap);
        click(port, R.id.port_setting_choose_timing);
        // Tapping the port area of row 0 opens the port dialog, which is then read through
        // ShadowDialog.
        row(rows, 0).findViewById(R.id.time_slot_port_port_wrap).performClick();
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_port_check_HDMI)).setChecked(true);
        // In timing mode checking HDMI leaves the other box unchecked.
        assertFalse(((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_port_check_coo)).isChecked());
        clickInDialog(R.id.dialog_port_check_ok);
        // Each chosen port name is shown with one space on each side, so a single HDMI reads as
        // space, HDMI, space.
        assertEquals(" HDMI ", rowText(rows, 0, R.id.time_slot_port_port));

        click(port, R.id.port_setting_choose_rotate);
        row(rows, 0).findViewById(R.id.time_slot_port_port_wrap).performClick();
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_port_check_AV)).setChecked(true);
        clickInDialog(R.id.dialog_port_check_ok);
        // Rotate mode keeps HDMI and adds AV, each padded on both sides, so two spaces stand
        // between the names.
        assertEquals(" HDMI  AV ", rowText(rows, 0, R.id.time_slot_port_port));

        // Going back to timing mode drops the several ports; the row then shows the single port
        // 信息系统.
        click(port, R.id.port_setting_choose_timing);
        assertEquals(" 信息系统 ", rowText(rows, 0, R.id.time_slot_port_port));
    }
}
