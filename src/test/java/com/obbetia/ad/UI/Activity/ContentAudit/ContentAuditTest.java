/*
 * Drives the content-audit screen through the UI to check that passing or refusing a work or a
 * plan changes the seeded records, and that the list's filters and paging show the right rows.
 * Each test seeds members, works, plans and terminals with the PlanFlow helpers and opens
 * ContentAuditActivity. It then taps a row's edit button to reach that record's detail screen and
 * presses pass or refuse there. Afterwards it reads the seeded JSON objects and the server's
 * records back.
 */
package com.obbetia.ad.UI.Activity.ContentAudit;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.PlayPlan.MultiPlayPlanActivity;
import com.obbetia.ad.UI.Activity.PlayPlan.PlanFlow;
import com.obbetia.ad.UI.Activity.PlayPlan.SinglePlayPlanActivity;
import com.obbetia.ad.UI.Activity.Program.ProgramActivity;
import com.obbetia.ad.UI.Activity.Program.ProgramDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Content audit of works and plans. */
public class ContentAuditTest extends PlanFlow {

    @Test
    public void aWorkSubmittedForAuditIsPassedAndBecomesAProgram() throws Exception {
        // The pass is expected to record lisi, the member created last, as the auditor, not
        // zhangsan, who owns the work.
        JSONObject work = work(member("zhangsan", 3), "夏季新品", 0, 0);
        JSONObject auditor = member("lisi", 2);
        ContentAuditActivity audit = open(ContentAuditActivity.class, new Intent());
        // The program entry of the type filter is chosen before the work is looked for in the
        // list.
        click(audit, R.id.audit_type_tab);
        click(audit, R.id.audit_filter_list_type_program);
        assertTrue(shows(audit, "夏季新品"));
        tapInRow(audit.findViewById(R.id.audit_wrap), 0, R.id.audit_item_edit);
        ProgramDetailActivity detail = (ProgramDetailActivity) next(audit);
        click(detail, R.id.content_audit_pass);
        assertEquals(2, work.getIntValue("auditStatus"));
        assertEquals("lisi", work.getString("auditor"));
        assertEquals(auditor.getString("id"), work.getString("auditNumber"));
        // The audit list is checked again after the detail screen, and its row must now show the
        // auditor's name.
        assertTrue(shows(audit, "lisi"));
        ProgramActivity programs = open(ProgramActivity.class, new Intent());
        assertTrue(shows(programs, "夏季新品"));
    }

    @Test
    public void aPlanAwaitingAuditOpensInItsLevelsScreenAndIsPassed() throws Exception {
        JSONObject me = member("zhangsan", 2);
        // This plan is seeded with 1 where the refused plan below uses 0; here the detail reached
        // is MultiPlayPlanActivity, there SinglePlayPlanActivity.
        JSONObject plan = plan(me, "周一早间", 1, 0, work(me, "夏季新品", 0, 2), terminal("大堂屏", "T0001"));
        ContentAuditActivity audit = open(ContentAuditActivity.class, new Intent());
        assertTrue(shows(audit, "周一早间"));
        tapInRow(audit.findViewById(R.id.audit_wrap), 0, R.id.audit_item_edit);
        MultiPlayPlanActivity detail = (MultiPlayPlanActivity) next(audit);
        // The cast alone would accept a subclass, but the exact class check does not.
        assertEquals(MultiPlayPlanActivity.class, detail.getClass());
        click(detail, R.id.content_audit_pass);
        assertEquals(2, plan.getIntValue("auditStatus"));
        assertEquals(2, release(plan).getIntValue("status"));
        // A pass must leave exactly one command record carrying this plan's id.
        assertEquals(1, server.findAll("command", "planId", plan.get("id")).size());
    }

    @Test
    public void aRefusedPlanNeedsNoFurtherAuditAndTheStatusFilterHidesIt() throws Exception {
        JSONObject me = member("zhangsan", 2);
        JSONObject work = work(me, "夏季新品", 0, 2);
        JSONObject plan = plan(me, "单节目计划", 0, 0, work, terminal("大堂屏", "T0001"));
        // A second plan on another terminal, used only by the status filter check at the end.
        plan(me, "另一个计划", 1, 0, work, terminal("门口屏", "T0002"));
        ContentAuditActivity audit = open(ContentAuditActivity.class, new Intent());
        ListView list = audit.findViewById(R.id.audit_wrap);
        tapInRow(list, 0, R.id.audit_item_edit);
        SinglePlayPlanActivity detail = (SinglePlayPlanActivity) next(audit);
        click(detail, R.id.content_audit_refuse);
        assertEquals(1, plan.getIntValue("auditStatus"));
        assertEquals(1, release(plan).getIntValue("status"));
        // A refusal writes no command at all.
        assertTrue(server.all("command").isEmpty());
        // The same row tapped after the refusal only gives the toast asserted next.
        tapInRow(list, 0, R.id.audit_item_edit);
        assertEquals("当前计划不需要审核", toast());
        click(audit, R.id.audit_status_tab);
        click(audit, R.id.audit_filter_list_status_being);
        assertFalse(shows(audit, "单节目计划"));
        assertTrue(shows(audit, "另一个计划"));
    }

    @Test
    public void afterTheLastPageAPullDownLetsAPullUpLoadMoreAgain() throws Exception {
        JSONObject me = member("zhangsan", 2);
        JSONObject work = work(me, "夏季新品", 0, 2);
        JSONObject screen = terminal("大堂屏", "T0001");
        for (int i = 0; i < 10; i++) plan(me, "计划" + i, 0, 0, work, screen);
        ContentAuditActivity audit = open(ContentAuditActivity.class, new Intent());
        ListView list = audit.findViewById(R.id.audit_wrap);
        pull(list, true);
        pull(list, true);
        assertEquals("没有更多了", toast());
        for (int i = 10; i < 13; i++) plan(me, "计划" + i, 0, 0, work, screen);
        pull(list, false);
        // The count minus 2 is the number of plan rows. After the pull-down the list shows 10 of
        // the 13 plans, and the next pull-up adds the other 3.
        assertEquals(10, list.getAdapter().getCount() - 2);
        pull(list, true);
        assertEquals(13, list.getAdapter().getCount() - 2);
    }
}
