/*
 * Reuses MultiPlayPlanActivity for a plan without zones, overriding only the layout, the time-slot
 * section and the date list. planDetail, screenWidth, screenHeight, dateList and fixListHeight
 * come from the parent. The time-slot section is replaced by the list of works found in the plan,
 * and each work can be played in TemplatePreviewActivity.
 */
package com.obbetia.ad.UI.Activity.PlayPlan;

import android.content.Intent;
import android.widget.ListView;

import com.obbetia.ad.Model.AdWorks.AdWorks;
import com.obbetia.ad.Model.PlayPlan.AdPerDay;
import com.obbetia.ad.Model.PlayPlan.AdPlanDate;
import com.obbetia.ad.Model.PlayPlan.AdPlanTime;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.Home.TemplatePreviewActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.PlayPlanDateAdapter;
import unnamed.ProgramAdapter;

/**
 * 当前计划为单级（不分区）的计划：一个作品按星期或按日期段播放，
 * 参数：播放计划的id、名称，mode 为 1 时可直接审核
 * 功能：预览，审核（与多级计划共用，只有节目列表和日期段列表不同）
 */
public class SinglePlayPlanActivity extends MultiPlayPlanActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_play_plan;
    }

    /**
     * 单级计划没有时段列表，展示计划中的作品
     */
    @Override
    protected void showTimeSlots() {
        // Instead of a time-slot list, this section shows the works taken from the plan.
        fillProgramList(findWorks());
    }

    /**
     * 单级计划的每个时段放的是同一个作品：取第一个有作品的时段
     */
    private List<AdWorks> findWorks() {
        // Searches dates, then days, then time slots in order and returns the first non-empty
        // works list; days with no slot list are skipped, and an empty list is returned if none
        // has works.
        for (AdPlanDate date : planDetail.getPlanDateInfoList()) {
            for (AdPerDay day : date.getPerDayDetailList()) {
                if (day.getPlanTimeWorksInfoList() == null) {
                    continue;
                }
                for (AdPlanTime time : day.getPlanTimeWorksInfoList()) {
                    if (time.getWorks() != null && time.getWorks().size() > 0) {
                        return time.getWorks();
                    }
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * 计划中的作品，可直接预览
     */
    private void fillProgramList(final List<AdWorks> data) {
        ListView programList = (ListView) findViewById(R.id.play_plan_detail_program_list);
        ProgramAdapter adapter = new ProgramAdapter(this, data,
                screenWidth, screenHeight, planDetail.getType());
        programList.setAdapter(adapter);
        fixListHeight(programList);

        adapter.setOnPlayClickListener(new ProgramAdapter.ProgramPlayListener() {
            @Override
            public void onPlayClick(int position) {
                Intent play = new Intent(SinglePlayPlanActivity.this, TemplatePreviewActivity.class);
                // data is the same list given to the adapter, so the tapped position selects the
                // matching work.
                play.putExtra("url", data.get(position).getPath());
                // The plan type is passed as the preview ratio, the same value the adapter
                // received.
                play.putExtra("ratio", planDetail.getType());
                startActivity(play);
            }
        });
    }

    /**
     * 定制计划的日期段列表：每个日期段按星期显示各自的时段
     */
    @Override
    protected void fillDateList() {
        dateList.setAdapter(new PlayPlanDateAdapter(this, planDetail.getPlanDateInfoList()));
    }
}
