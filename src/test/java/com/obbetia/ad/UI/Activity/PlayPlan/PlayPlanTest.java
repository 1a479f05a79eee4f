/*
 * Drives the play-plan screens against the AppTest fake server, using records set up by PlanFlow.
 * It covers creating a plan through the form, program chooser and terminal chooser; the list's
 * edit, publish-detail and delete rules; paging after a delete; the form's checks; date-range
 * plans; and republishing where a terminal failed. After each flow the stored plan JSON is read
 * back from server to check what the form sent. The server keeps and updates the very objects
 * inserted, so records changed by a test are seen by the screens, and screen changes are seen
 * through the test's own references.
 */
package com.obbetia.ad.UI.Activity.PlayPlan;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.Program.PublishChooseDeviceActivity;
import com.obbetia.ad.UI.Activity.Program.PublishSuccessActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PlayPriority;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Play plans, and a new play plan. */
public class PlayPlanTest extends PlanFlow {

    @Test
    public void aNewPlanIsSubmittedToTheChosenTerminalAndListed() throws Exception {
        JSONObject me = member("zhangsan", 1);
        // The work has ratio 0, the same as the ratio PlanFlow.terminal gives the terminal, so the
        // chooser can offer it.
        JSONObject work = work(me, "夏季新品", 0, 2);
        JSONObject screen = terminal("大堂屏", "T0001");
        PlayPlanActivity plans = open(PlayPlanActivity.class, new Intent());
        click(plans, R.id.play_plan_add);
        NewPlayPlanActivity form = (NewPlayPlanActivity) next(plans);
        type(form, R.id.new_play_plan_name, "周一早间");
        // Monday and the normal play kind are chosen. They come back below as weekday 1 and
        // PlayPriority.NORMAL's code.
        click(form, R.id.new_play_plan_time_normal_mon);
        click(form, R.id.program_publish_play_kind_normal);
        // Adding a slot adds a row to the slot list. Its time and program are set through controls
        // inside that row, which tapInRow reaches.
        click(form, R.id.new_play_plan_time_slot_add);
        ListView slots = form.findViewById(R.id.new_play_plan_time_slot_list);
        tapInRow(slots, 0, R.id.new_play_plan_time_slot_time);
        // The first pick sets the slot's start and the second its end, stored as 08:00 and 12:30.
        pick("hour", 8, "min", 0);
        pick("hour", 12, "min", 30);
        tapInRow(slots, 0, R.id.new_play_plan_time_slot_program_edit);
        // The slot's program dialog holds a grid whose first cell carries the add button that
        // opens the chooser.
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.new_play_plan_time_slot_wrap);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.add_program_item_add).performClick();
        ChooseProgramActivity chooser = (ChooseProgramActivity) next(form);
        tickFirstProgram(form, chooser);
        PublishChooseDeviceActivity devices = submitToFirstTerminal(form);
        PublishSuccessActivity done = (PublishSuccessActivity) next(devices);
        // The success screen's right title button ends the flow: both the form and the device
        // chooser finish.
        click(done, R.id.layout_right_text);
        assertTrue(form.isFinishing() && devices.isFinishing());

        JSONObject plan = server.all("plan").get(0);
        assertEquals("周一早间", plan.getString("planName"));
        // This plan is stored with classes 1 and its row opens MultiPlayPlanActivity. The
        // classes-0 plan in the next test opens SinglePlayPlanActivity.
        assertEquals(1, plan.getIntValue("classes"));
        assertEquals(PlayPriority.NORMAL.getCode(), plan.getIntValue("priority"));
        // ids holds just the ticked terminal's id.
        assertEquals("[" + screen.get("id") + "]", plan.getJSONArray("ids").toString());
        JSONObject day = plan.getJSONArray("planDateInfoList").getJSONObject(0).getJSONArray("perDayDetailList").getJSONObject(0);
        assertEquals(1, day.getIntValue("weekday"));
        JSONObject slot = day.getJSONArray("planTimeWorksInfoList").getJSONObject(0);
        assertEquals("08:00-12:30", slot.getString("startTime") + "-" + slot.getString("endTime"));
        assertEquals(work.getLongValue("id"), slot.getJSONArray("works").getJSONObject(0).getLongValue("id"));

        // Reopening the list shows the new plan. Its detail shows the slot as 08:00至12:30, the
        // priority label and the terminal.
        PlayPlanActivity list = open(PlayPlanActivity.class, new Intent());
        assertTrue(shows(list, "周一早间"));
        tapRow(list.findViewById(R.id.play_plan_wrap), 0);
        MultiPlayPlanActivity detail = (MultiPlayPlanActivity) next(list);
        assertEquals(MultiPlayPlanActivity.class, detail.getClass());
        assertTrue(shows(detail, "08:00至12:30") && shows(detail, "普通") && shows(detail, "大堂屏"));
    }

    @Test
    public void theListOpensASinglePlanEditsOnlyRefusedOnesAndDeletes() throws Exception {
        JSONObject me = member("zhangsan", 1);
        JSONObject work = work(me, "夏季新品", 0, 2);
        JSONObject screen = terminal("大堂屏", "T0001");
        // Both plans use the same work and terminal and differ in classes and auditStatus. The
        // list shows the labels 审核中 and 审核不通过 for them.
        plan(me, "单节目计划", 0, 0, work, screen);
        JSONObject refused = plan(me, "被拒计划", 1, 1, work, screen);
        PlayPlanActivity plans = open(PlayPlanActivity.class, new Intent());
        ListView list = plans.findViewById(R.id.play_plan_wrap);
        assertTrue(shows(plans, "审核中") && shows(plans, "审核不通过"));
        // Row 0 is the plan awaiting audit, and both its edit and publish-detail taps are refused
        // with toasts.
        tapInRow(list, 0, R.id.play_plan_item_edit);
        assertEquals("只有审核不通过的计划才能编辑", toast());
        tapInRow(list, 0, R.id.play_plan_item_publish);
        assertEquals("审核中或审核失败的计划无法查看发布详情", toast());
        // Tapping the classes-0 row opens the single-plan detail, which shows the work's period
        // from PlanFlow.work.
        tapRow(list, 0);
        SinglePlayPlanActivity single = (SinglePlayPlanActivity) next(plans);
        assertTrue(shows(single, "单节目计划") && shows(single, "00:00:15") && shows(single, "大堂屏"));

        // Editing the refused plan opens the form filled from it. Submitting with only the name
        // changed updates that same record, sets auditStatus back to 0 and keeps its slot's work.
        tapInRow(list, 1, R.id.play_plan_item_edit);
        NewPlayPlanActivity form = (NewPlayPlanActivity) next(plans);
        type(form, R.id.new_play_plan_name, "改过的计划");
        submitToFirstTerminal(form);
        assertEquals("改过的计划", refused.getString("planName"));
        assertEquals(0, refused.getIntValue("auditStatus"));
        assertEquals(work.getLongValue("id"), refused.getJSONArray("planDateInfoList").getJSONObject(0).getJSONArray("perDayDetailList")
                .getJSONObject(0).getJSONArray("planTimeWorksInfoList").getJSONObject(0).getJSONArray("works").getJSONObject(0).getLongValue("id"));

        // Deleting row 0 and confirming leaves one plan, the edited one.
        tapInRow(list, 0, R.id.play_plan_item_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_ok).performClick();
        settle();
        assertEquals("删除成功", toast());
        assertEquals(1, server.all("plan").size());
        assertEquals("改过的计划", server.all("plan").get(0).getString("planName"));
    }

    @Test
    public void afterADeleteTheNextPageStartsAtTheFirstPlanNotYetShown() throws Exception {
        JSONObject me = member("zhangsan", 1);
        JSONObject work = work(me, "夏季新品", 0, 2);
        JSONObject screen = terminal("大堂屏", "T0001");
        // Eleven plans that passed audit, with ten per page: the first page holds 计划1 to 计划10.
        // Deleting 计划1 leaves nine, and loading more must start from 计划11, which a page taken at
        // the old offset of 10 would miss. The result is ten rows, with 计划11 at adapter position
        // 10, after the header.
        for (int i = 1; i <= 11; i++) plan(me, "计划" + i, 1, 2, work, screen);
        PlayPlanActivity plans = open(PlayPlanActivity.class, new Intent());
        ListView list = plans.findViewById(R.id.play_plan_wrap);
        tapInRow(list, 0, R.id.play_plan_item_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_ok).performClick();
        settle();
        assertEquals("删除成功", toast());
        pull(list, true);
        assertEquals(10, list.getAdapter().getCount() - 2);
        assertEquals("计划11", ((TextView) list.getAdapter().getView(10, null, list).findViewById(R.id.play_plan_item_name)).getText().toString());
    }

    @Test
    public void theFormRefusesWhatIsMissingAndBadTimes() throws Exception {
        member("zhangsan", 1);
        NewPlayPlanActivity form = open(NewPlayPlanActivity.class, new Intent().putExtra("type", 0));
        // Each Next click reaches one more check: name, weekday, at least one slot, the slot's
        // time, then the slot's program.
        click(form, R.id.new_play_plan_next);
        assertEquals("请输入计划名称", toast());
        type(form, R.id.new_play_plan_name, "周一早间");
        click(form, R.id.new_play_plan_next);
        assertEquals("请选择播放星期", toast());
        click(form, R.id.new_play_plan_time_normal_mon);
        click(form, R.id.new_play_plan_next);
        assertEquals("未添加时间段", toast());
        click(form, R.id.new_play_plan_time_slot_add);
        click(form, R.id.new_play_plan_next);
        assertEquals("有时间段未选择时间，请补充完整再继续", toast());
        ListView slots = form.findViewById(R.id.new_play_plan_time_slot_list);
        tapInRow(slots, 0, R.id.new_play_plan_time_slot_time);
        // An end earlier than the start is refused as soon as the end is picked, not only at Next.
        // The slot is then picked again as 09:00 to 10:00.
        pick("hour", 10, "min", 0);
        pick("hour", 9, "min", 0);
        assertEquals("时间选择错误，结束时间不能小于开始时间,请重新选择", toast());
        tapInRow(slots, 0, R.id.new_play_plan_time_slot_time);
        pick("hour", 9, "min", 0);
        pick("hour", 10, "min", 0);
        click(form, R.id.new_play_plan_next);
        assertEquals("有时间段未选择节目，请补充完整再继续", toast());
        // The second slot starts at 10:00, exactly where the first ends, and it is refused. Slots
        // that only touch at an end count as overlapping.
        click(form, R.id.new_play_plan_time_slot_add);
        tapInRow(slots, 1, R.id.new_play_plan_time_slot_time);
        pick("hour", 10, "min", 0);
        pick("hour", 11, "min", 0);
        assertEquals("时间选择错误，时间段重叠，请重新选择", toast());
        // None of the refusals started the next screen.
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void aPlanOverDateRangesKeepsEachRangesWeekdaysAndRefusesOverlaps() throws Exception {
        JSONObject me = member("zhangsan", 1);
        work(me, "竖屏海报", 1, 2);
        work(me, "横屏海报", 0, 2);
        // The terminal is switched to ratio 1 after insertion, and the server sees this change, so
        // the terminal matches the vertical ratio chosen in the form.
        terminal("大堂屏", "T0001").put("ratio", 1);
        NewPlayPlanActivity form = open(NewPlayPlanActivity.class, new Intent().putExtra("type", 0));
        type(form, R.id.new_play_plan_name, "国庆");
        click(form, R.id.new_play_plan_ratio_mode_v);
        click(form, R.id.new_play_plan_dateMode_custom);
        click(form, R.id.new_play_plan_time_custom_add_slot);
        click(form, R.id.new_play_plan_time_custom_add_slot);
        ListView dates = form.findViewById(R.id.new_play_plan_date_custom_wrap);
        tapInRow(dates, 0, R.id.new_play_plan_time_item_date);
        // Each date row takes a start pick and then an end pick. The second range starts on the
        // same day pick as the first range's end, so it is refused as overlapping and that row is
        // left without dates.
        pick("year", 125, "month", 9, "day", 0);
        pick("year", 125, "month", 9, "day", 6);
        tapInRow(dates, 1, R.id.new_play_plan_time_item_date);
        pick("year", 125, "month", 9, "day", 6);
        pick("year", 125, "month", 9, "day", 9);
        assertEquals("日期选择错误，日期段重叠，请重新选择", toast());
        click(form, R.id.new_play_plan_time_slot_add);
        tapInRow(form.findViewById(R.id.new_play_plan_time_slot_list), 0, R.id.new_play_plan_time_slot_time);
        pick("hour", 9, "min", 0);
        pick("hour", 10, "min", 0);
        click(form, R.id.new_play_plan_next);
        // That undated second row is what Next refuses here, even though a time slot is already
        // set.
        assertEquals("有日期段未选择日期，请补充完整再继续", toast());
        tapInRow(dates, 1, R.id.new_play_plan_time_item_date);
        // Picked one day step later, the second range no longer touches the first and is accepted.
        pick("year", 125, "month", 9, "day", 7);
        pick("year", 125, "month", 9, "day", 8);
        // Ranges begin with all seven weekdays. Toggling Sunday in row 0 leaves six day entries
        // there, while row 1 keeps seven.
        tapInRow(dates, 0, R.id.new_play_plan_time_item_sun);
        tapInRow(form.findViewById(R.id.new_play_plan_time_slot_list), 0, R.id.new_play_plan_time_slot_program_edit);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.new_play_plan_time_slot_wrap);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.add_program_item_add).performClick();
        ChooseProgramActivity chooser = (ChooseProgramActivity) next(form);
        // The chooser lists only works of the form's ratio, so the ratio-1 work shows and the
        // ratio-0 work does not. Confirming with nothing ticked is refused.
        assertTrue(shows(chooser, "竖屏海报"));
        assertFalse(shows(chooser, "横屏海报"));
        click(chooser, R.id.layout_right_text);
        assertEquals("请选择节目", toast());
        tickFirstProgram(form, chooser);
        submitToFirstTerminal(form);

        JSONObject plan = server.all("plan").get(0);
        // For this vertical, custom-date form, the stored type and date fields are both 1.
        assertEquals(1, plan.getIntValue("type"));
        assertEquals(1, plan.getIntValue("date"));
        JSONArray ranges = plan.getJSONArray("planDateInfoList");
        // Each range keeps its own start_date and end_date from its two picks.
        assertEquals("2025-10-01 2025-10-07", ranges.getJSONObject(0).getString("start_date") + " " + ranges.getJSONObject(0).getString("end_date"));
        assertEquals("2025-10-08 2025-10-09", ranges.getJSONObject(1).getString("start_date") + " " + ranges.getJSONObject(1).getString("end_date"));
        assertEquals(6, ranges.getJSONObject(0).getJSONArray("perDayDetailList").size());
        assertEquals(7, ranges.getJSONObject(1).getJSONArray("perDayDetailList").size());
        // The multi-plan detail is opened directly with mode, name and id extras. Its custom-date
        // button lists the ranges in a dialog, each shown as start至end.
        MultiPlayPlanActivity detail = open(MultiPlayPlanActivity.class, new Intent().putExtra("mode", 0)
                .putExtra("name", "国庆").putExtra("id", plan.getLongValue("id")));
        assertTrue(shows(detail, "竖屏节目") && shows(detail, "09:00至10:00"));
        click(detail, R.id.play_plan_detail_play_date_custom);
        ListView shown = ShadowDialog.getLatestDialog().findViewById(R.id.play_plan_detail_date_list);
        assertEquals("2025-10-01至2025-10-07", ((TextView) shown.getAdapter().getView(0, null, shown)
                .findViewById(R.id.plat_plan_date_slot_date)).getText().toString());
    }

    @Test
    public void aPlansReleaseShowsPerTerminalAndIsPublishedAgainWhereItFailed() throws Exception {
        JSONObject me = member("zhangsan", 1);
        // An auditStatus of 2 makes PlanFlow.plan set the release status to 2, which the list
        // shows as 发布中 and the detail as 0%.
        JSONObject plan = plan(me, "周一早间", 1, 2, work(me, "夏季新品", 0, 2), terminal("大堂屏", "T0001"));
        PlayPlanActivity plans = open(PlayPlanActivity.class, new Intent());
        assertTrue(shows(plans, "发布中"));
        tapInRow(plans.findViewById(R.id.play_plan_wrap), 0, R.id.play_plan_item_publish);
        PlanPublishDetailActivity detail = (PlanPublishDetailActivity) next(plans);
        assertTrue(shows(detail, "周一早间") && shows(detail, "T0001") && shows(detail, "0%"));

        release(plan).put("status", 4); // the terminal reports that it failed
        ((TabLayout) detail.findViewById(R.id.publish_detail_id)).getTabAt(2).select();
        settle();
        assertTrue(shows(detail, "大堂屏"));
        // Submitting with nothing ticked is refused. After the row is ticked, republishing sets
        // the release back to status 2, stores one command for the plan and drops the row from
        // this tab.
        click(detail, R.id.layout_right_text);
        assertEquals("请选择要发布的设备", toast());
        tapInRow(detail.findViewById(R.id.publish_detail_list), 0, R.id.publish_detail_item_check);
        click(detail, R.id.layout_right_text);
        assertEquals("重新发布成功", toast());
        assertEquals(2, release(plan).getIntValue("status"));
        assertEquals(1, server.findAll("command", "planId", plan.get("id")).size());
        assertFalse(shows(detail, "大堂屏"));
    }

    /** Ticks the chooser's first program, confirms, and hands it back to the form. */
    private void tickFirstProgram(NewPlayPlanActivity form, ChooseProgramActivity chooser) {
        RecyclerView programs = chooser.findViewById(R.id.choose_program_wrap);
        // findViewHolderForAdapterPosition returns a holder only for a laid-out row. Position 0 is
        // the first program listed.
        programs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.choose_program_item_check).performClick();
        click(chooser, R.id.layout_right_text);
        // returnResult passes the chooser's result back to the form, which fills the slot's works
        // from it.
        returnResult(form, chooser);
    }

    /** The form's next step: its terminals, the first one ticked and submitted. */
    private PublishChooseDeviceActivity submitToFirstTerminal(NewPlayPlanActivity form) throws Exception {
        click(form, R.id.new_play_plan_next);
        PublishChooseDeviceActivity devices = (PublishChooseDeviceActivity) next(form);
        // tapRow skips the chooser list's header, so row 0 is its first terminal.
        tapRow(devices.findViewById(R.id.choose_device_list), 0);
        click(devices, R.id.choose_device_submit);
        return devices;
    }
}
