/*
 * Drives a new work from the editor's publish menu through the publish screen, the time-slot
 * screen, the device chooser and the success screen, all against the in-process server.
 * publishScreen signs in, creates the work and opens the publish screen. describeForTerminals
 * fills the description and the three wheel-picked tags. pickDates and pickTimes fill one row of
 * the date list or the slot list through two picker dialogs, start first and end second. The tests
 * then check the stored works and plan records, the order in which incomplete details are refused,
 * how reversed or overlapping ranges are cleared, a cancelled picker, and a role-4 account that
 * publishes without choosing any terminals.
 */
package com.obbetia.ad.UI.Activity.Program;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.contrarywind.view.WheelView;
import com.obbetia.ad.Model.PlayPlan.AdPlanDate;
import com.obbetia.ad.Model.PlayPlan.AdPlanTime;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.Editor.EditorActivity;
import com.obbetia.ad.UI.Activity.Editor.EditorSteps;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A work goes from the editor to the publish screens, with its schedule and terminals. */
public class ProgramPublishActivityTest extends EditorSteps {

    /**
     * Kept so that the first test can check that confirming the success screen also finishes the
     * editor that started the flow.
     */
    private EditorActivity editor;

    /** The publish screen, as the editor's publish entry opens it on a new work. */
    private Activity publishScreen(int institutionalRole) throws Exception {
        // Stored in the inherited account field so that a test can add an institutionId to the
        // signed-in account afterwards, as the first test does.
        account = signIn("zhangsan", institutionalRole);
        editor = newWork("春季促销", 0);
        menu(editor, R.id.publish_menu_publish);
        return next(editor);
    }

    /** Describes the work, sends it to terminals and gives it its two tags. */
    private void describeForTerminals(Activity publish) {
        type(publish, R.id.program_publish_describe, "门店大屏");
        click(publish, R.id.program_publish_open);
        // This is the third entry of the first wheel, and the first test expects the stored work
        // to have belong "2" after it. The role-4 test offers only one entry, which gives belong
        // "0".
        pick("options1", 2);
        click(publish, R.id.program_publish_classify);
        pick("options1", 1);
        click(publish, R.id.program_publish_holiday);
        pick("options1", 1);
    }

    /** Picks a start and an end date on the date row, on days of January 2030. */
    private void pickDates(ListView dates, int row, int startDay, int endDay) {
        // Tapping the date cell opens the picker twice in a row, so the loop answers the start
        // dialog first and the end dialog second.
        tap(dates.getChildAt(row).findViewById(R.id.program_publish_list_date));
        for (int day : new int[]{startDay, endDay}) {
            // The wheels take indexes, not dates: year 2030 is index 2030 - 1900 = 130, January is
            // month 0, and day 1 is index 0. The first test reads these picks back from the plan
            // as "2030-01-01" to "2030-01-31".
            pick("year", 2030 - 1900, "month", 0, "day", day - 1);
        }
    }

    /** Picks a start and an end time on the time slot row. */
    /** Custom timing with one date range, 1 to 31, whose time-slot screen is then opened. */
    private Activity slotsOfOneCustomDateRange(Activity publish) throws Exception {
        // Switching to custom timing shows the date list, and add_date appends the empty row 0
        // that the next steps fill.
        click(publish, R.id.program_publish_play_time_custom);
        click(publish, R.id.program_publish_add_date);
        ListView dates = publish.findViewById(R.id.program_publish_play_time_custom_wrap);
        pickDates(dates, 0, 1, 31);
        // The row's edit cell starts the time-slot screen for a result, and forResult hands back
        // that started screen.
        tap(dates.getChildAt(0).findViewById(R.id.program_publish_list_edit));
        return forResult(publish);
    }

    /**
     * The minute wheel is always set to 30, so hours 9 and 10 become the slot 09:30 to 10:30 that
     * the assertions compare against.
     */
    private void pickTimes(ListView times, int row, int startHour, int endHour) {
        tap(times.getChildAt(row).findViewById(R.id.program_publish_time_list_time));
        for (int hour : new int[]{startHour, endHour}) {
            pick("hour", hour, "min", 30);
        }
    }

    @Test
    public void aWorkIsPublishedToTheChosenTerminalsOnItsDatesAndTimes() throws Exception {
        JSONObject institution = server.insert("institution", JSONObject.parseObject("{\"name\":\"总部\"}"));
        Activity publish = publishScreen(1);
        // The account is linked to the institution only after sign-in, and the online terminal
        // inserted next belongs to the same institution, so that terminal is the one the device
        // list offers.
        account.put("institutionId", institution.getLongValue("id"));
        JSONObject terminal = JSONObject.parseObject("{\"name\":\"大厅屏\",\"number\":\"T001\",\"state\":\"online\",\"ratio\":0}");
        terminal.put("institutionId", institution.getLongValue("id"));
        server.insert("terminal", terminal);
        describeForTerminals(publish);
        Activity slots = slotsOfOneCustomDateRange(publish);
        // Checking Tuesday is what later shows up as weekday 2 in the plan's per-day detail.
        click(slots, R.id.program_publish_list_tue);
        click(slots, R.id.program_publish_list_add_time);
        pickTimes(slots.findViewById(R.id.program_publish_list_time_slot_wrap), 0, 9, 10);
        // The right-hand title text confirms the slots. returnResult then delivers that result to
        // the publish screen, which needs a date row that has slots before it lets Next continue.
        click(slots, R.id.layout_right_text);
        returnResult(publish, slots);
        click(publish, R.id.program_publish_next);

        // A works record already exists before publishing, as the second test's count of 1 shows,
        // so the published work is the second record.
        JSONObject works = server.all("works").get(1);
        assertEquals("2", works.getString("belong"));
        assertEquals("门店大屏", works.getString("describe"));
        // After Next, the publish screen starts the device chooser for a result. Position 1 is
        // clicked, and the plan's ids later hold the terminal inserted above.
        Activity devices = forResult(publish);
        ListView list = devices.findViewById(R.id.choose_device_list);
        list.performItemClick(list.getChildAt(1), 1, 0);
        click(devices, R.id.choose_device_submit);
        Activity success = next(devices);
        assertEquals(PublishSuccessActivity.class, success.getClass());
        // The publish screen finishes only once the device chooser's result reaches it, so this
        // order of returnResult and the assertion matters.
        returnResult(publish, devices);
        assertTrue(publish.isFinishing());
        click(success, R.id.layout_right_text);
        assertTrue(success.isFinishing() && editor.isFinishing());

        // The plan carries the work's name, the chosen terminal, the single date range, the
        // Tuesday entry and the one 09:30 to 10:30 slot, and that slot refers back to the
        // published works record by its id.
        JSONObject plan = server.all("plan").get(0);
        assertEquals("春季促销", plan.getString("planName"));
        assertEquals(terminal.getLongValue("id"), plan.getJSONArray("ids").getLongValue(0));
        JSONObject date = plan.getJSONArray("planDateInfoList").getJSONObject(0);
        assertEquals("2030-01-01", date.getString("start_date"));
        assertEquals("2030-01-31", date.getString("end_date"));
        JSONObject day = date.getJSONArray("perDayDetailList").getJSONObject(0);
        assertEquals(2, day.getIntValue("weekday"));
        JSONObject slot = day.getJSONArray("planTimeWorksInfoList").getJSONObject(0);
        assertEquals("09:30", slot.getString("startTime"));
        assertEquals("10:30", slot.getString("endTime"));
        assertEquals(works.getLongValue("id"), slot.getJSONArray("works").getJSONObject(0).getLongValue("id"));
    }

    /**
     * Each Next press is refused with the first missing item, in this order: description, tag,
     * weekday, date of a row, and time slots of a row. The works count stays at 1, so nothing is
     * stored along the way.
     */
    @Test
    public void incompleteDetailsAreRefusedInTheCodesOrder() throws Exception {
        Activity publish = publishScreen(1);
        click(publish, R.id.program_publish_next);
        assertEquals("请输入作品描述", toast());
        type(publish, R.id.program_publish_describe, "门店大屏");
        click(publish, R.id.program_publish_next);
        assertEquals("请选择作品标签", toast());
        describeForTerminals(publish);
        click(publish, R.id.program_publish_next);
        assertEquals("请选择播放星期", toast());
        // Switching to custom timing with an empty date row moves the refusal from the weekday to
        // the missing date.
        click(publish, R.id.program_publish_play_time_custom);
        click(publish, R.id.program_publish_add_date);
        click(publish, R.id.program_publish_next);
        assertEquals("有日期段未选择日期，请补充完整再继续", toast());
        pickDates(publish.findViewById(R.id.program_publish_play_time_custom_wrap), 0, 10, 20);
        click(publish, R.id.program_publish_next);
        assertEquals("有日期段未设置时间段，请设置时间段后再继续", toast());
        assertEquals(1, server.all("works").size());
    }

    /**
     * Two date rows and two slot rows are used, so that both the reversed-range check and the
     * overlap check are reached on each screen.
     */
    @Test
    public void wrongOrOverlappingDatesAndTimesAreCleared() throws Exception {
        Activity publish = publishScreen(1);
        describeForTerminals(publish);
        click(publish, R.id.program_publish_play_time_custom);
        click(publish, R.id.program_publish_add_date);
        click(publish, R.id.program_publish_add_date);
        ListView dates = publish.findViewById(R.id.program_publish_play_time_custom_wrap);
        // An end on the 10th before a start on the 20th is refused. The call then picks 1 to 10
        // again for the same row, which is accepted.
        pickDates(dates, 0, 20, 10);
        assertEquals("日期选择错误，结束日期不能小于开始日期,请重新选择", toast());
        pickDates(dates, 0, 1, 10);
        // 10 to 20 shares the 10th with row 0's 1 to 10, so the overlap is refused and row 1's
        // date text is left empty.
        pickDates(dates, 1, 10, 20);
        assertEquals("日期选择错误，日期段重叠，请重新选择", toast());
        assertEquals("", ((TextView) dates.getChildAt(1).findViewById(R.id.program_publish_list_date)).getText().toString());

        tap(dates.getChildAt(0).findViewById(R.id.program_publish_list_edit));
        Activity slots = forResult(publish);
        click(slots, R.id.program_publish_list_add_time);
        click(slots, R.id.program_publish_list_add_time);
        ListView times = slots.findViewById(R.id.program_publish_list_time_slot_wrap);
        // 11:30 to 10:30 is reversed. 09:30 to 11:30 and 10:30 to 12:30 overlap, so row 1 is
        // cleared. That leaves one slot without a time, which blocks confirming, and the screen
        // stays open.
        pickTimes(times, 0, 11, 10);
        assertEquals("时间选择错误，结束时间不能小于开始时间,请重新选择", toast());
        pickTimes(times, 0, 9, 11);
        pickTimes(times, 1, 10, 12);
        assertEquals("时间选择错误，时间段重叠，请重新选择", toast());
        click(slots, R.id.layout_right_text);
        assertEquals("有时间段未选择时间，请补充完整再继续", toast());
        assertTrue(!slots.isFinishing());
    }

    @Test
    public void aCancelledEndKeepsTheEditedSlotsOldTimes() throws Exception {
        Activity publish = publishScreen(1);
        describeForTerminals(publish);
        Activity slots = slotsOfOneCustomDateRange(publish);
        click(slots, R.id.program_publish_list_add_time);
        ListView times = slots.findViewById(R.id.program_publish_list_time_slot_wrap);
        pickTimes(times, 0, 9, 10);
        // The slot is reopened, 11:30 is picked as the new start, and then the end dialog is
        // cancelled through its "cancel" tag. Both the displayed text and the returned slot keep
        // 09:30 to 10:30.
        tap(times.getChildAt(0).findViewById(R.id.program_publish_time_list_time));
        pick("hour", 11, "min", 30);
        tap(dialog().getWindow().getDecorView().findViewWithTag("cancel"));
        assertEquals("09:30至10:30", ((TextView) times.getChildAt(0).findViewById(R.id.program_publish_time_list_time)).getText().toString());
        click(slots, R.id.layout_right_text);
        // The slots screen returns its date row as an AdPlanDate in the "data" extra. The first
        // day's first slot holds the times.
        AdPlanTime saved = ((AdPlanDate) shadowOf(slots).getResultIntent().getSerializableExtra("data"))
                .getPerDayDetailList().get(0).getPlanTimeWorksInfoList().get(0);
        assertEquals("09:30-10:30", saved.getStartTime() + "-" + saved.getEndTime());
    }

    @Test
    public void aNormalUserPublishesToTheirOwnWorksOnly() throws Exception {
        // With role 4 the open wheel has a single entry, Next goes straight to the success screen
        // without a device chooser, the work is stored with belong "0", and no plan is created.
        Activity publish = publishScreen(4);
        type(publish, R.id.program_publish_describe, "个人作品");
        click(publish, R.id.program_publish_open);
        assertEquals(1, ((WheelView) dialog().getWindow().getDecorView().findViewWithTag("options1")).getItemsCount());
        pick("options1", 0);
        click(publish, R.id.program_publish_classify);
        pick("options1", 0);
        click(publish, R.id.program_publish_holiday);
        pick("options1", 0);
        click(publish, R.id.program_publish_next);

        assertEquals(PublishSuccessActivity.class, next(publish).getClass());
        assertEquals("0", server.all("works").get(1).getString("belong"));
        assertTrue(server.all("plan").isEmpty());
    }
}
