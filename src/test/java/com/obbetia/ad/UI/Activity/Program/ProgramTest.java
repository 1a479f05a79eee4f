/*
 * Checks the program list, its delete action, the handling of an expired session, and the device
 * chooser that sends a plan to the server. All of it runs on the members, works and terminals that
 * PlanFlow puts into the in-process server. A work's last argument is checked later as its
 * auditStatus: 0 means awaiting audit and 2 means passed, and a null one is not listed.
 */
package com.obbetia.ad.UI.Activity.Program;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.PlayPlan.PlanFlow;
import com.obbetia.ad.UI.View.TreeView.Node;

import com.obbetia.ad.Model.PlayPlan.AdPlanDetail;
import com.obbetia.ad.UI.Activity.LoginAndRegister.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.ScheduleType;
import unnamed.SharedPrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Programs, the audited works of the institution. */
public class ProgramTest extends PlanFlow {

    @Test
    public void aPassedWorkIsListedAndOpensInTheDetail() throws Exception {
        JSONObject me = member("zhangsan", 1);
        work(me, "夏季新品", 0, 2);
        work(me, "草稿", 0, null);
        ProgramActivity programs = open(ProgramActivity.class, new Intent());
        ListView list = programs.findViewById(R.id.program_wrap);
        // Header and footer views are left out of the count, so the 1 counts only data rows: the
        // passed work, without the draft whose status is null.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        tapRow(list, 0);
        ProgramDetailActivity detail = (ProgramDetailActivity) next(programs);
        assertTrue(shows(detail, "夏季新品"));
    }

    @Test
    public void onlyAProgramNotAwaitingAuditIsTakenOffTheList() throws Exception {
        JSONObject me = member("zhangsan", 1);
        JSONObject awaiting = work(me, "待审节目", 0, 0);
        JSONObject passed = work(me, "夏季新品", 0, 2);
        ProgramActivity programs = open(ProgramActivity.class, new Intent());
        ListView list = programs.findViewById(R.id.program_wrap);
        // Row 0 is the work awaiting audit and is refused with a toast. Row 1 is the passed work,
        // which goes through the confirm dialog.
        tapInRow(list, 0, R.id.program_item_delete);
        assertEquals("审核中的作品无法删除", toast());
        tapInRow(list, 1, R.id.program_item_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_ok).performClick();
        settle();
        assertEquals("删除成功", toast());
        // After the delete, the passed record no longer has an auditStatus, while the awaiting one
        // still has 0.
        assertFalse(passed.containsKey("auditStatus"));
        assertEquals(0, awaiting.getIntValue("auditStatus"));
        assertFalse(shows(programs, "夏季新品"));
    }

    @Test
    public void anExpiredSessionLeadsToTheLogin() throws Exception {
        member("zhangsan", 1);
        // The stored "token" is what the list request sends. An expired one makes the screen show
        // the login-expired toast and start LoginActivity.
        SharedPrefsUtils.putSharedPreference(app(), "token", "1_expired");
        ProgramActivity programs = open(ProgramActivity.class, new Intent());
        assertEquals("登陆过期，请重新登陆", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(programs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDevicesAreFilteredByInstitutionAndThePlanNeedsATerminalTheServerKeeps() throws Exception {
        member("zhangsan", 1);
        terminal("大堂屏", "T0001");
        server.insert("institution", JSONObject.parseObject("{\"id\":2,\"pid\":1,\"name\":\"分店\"}"));
        JSONObject branch = terminal("分店屏", "T0002");
        branch.put("institutionId", 2);
        AdPlanDetail detail = new AdPlanDetail();
        detail.setPlanDateInfoList(new ArrayList<>());
        // The chooser is started as a plan publish with an empty date list and a plan name. At
        // first it shows the terminals of both the head office and the branch.
        PublishChooseDeviceActivity devices = open(PublishChooseDeviceActivity.class, new Intent()
                .putExtra("publishType", ScheduleType.TYPE_PLAN.getCode()).putExtra("type", 0)
                .putExtra("info", detail).putExtra("name", "周一早间"));
        assertTrue(shows(devices, "大堂屏") && shows(devices, "分店屏"));
        click(devices, R.id.choose_device_choose_ins);
        Intent chooseInstitution = shadowOf(devices).getNextStartedActivity();
        Node chosen = new Node();
        chosen.setId(2);
        Bundle picked = new Bundle();
        picked.putSerializable("data", new ArrayList<>(Collections.singletonList(chosen)));
        // This stands in for the institution picker's answer: a Node with id 2 under request code
        // 1001 in the "data" extra. After it, the head-office terminal is filtered out.
        shadowOf(devices).receiveResult(chooseInstitution, 1001, new Intent().putExtras(picked));
        settle();
        assertFalse(shows(devices, "大堂屏"));
        click(devices, R.id.choose_device_submit);
        assertEquals("请选择终端后再提交", toast());
        tapRow(devices.findViewById(R.id.choose_device_list), 0);
        assertTrue(shows(devices, "已选择1个终端"));
        // The branch terminal is removed between choosing and submitting, so the server refuses
        // the plan, no plan is stored, and the chooser stays open.
        server.remove("terminal", branch); // unbound meanwhile
        click(devices, R.id.choose_device_submit);
        assertEquals("上传计划失败终端不存在", toast());
        assertTrue(server.all("plan").isEmpty());
        assertFalse(devices.isFinishing());
    }
}
