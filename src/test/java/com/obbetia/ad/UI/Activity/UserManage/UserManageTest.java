/*
 * Tests the institution's user list, its detail and its edit form against the AppTest fake server.
 * institutionWith builds the data: it creates an institution, links the signed-in manager to it
 * and adds members-1 further accounts, so manager and members make the requested count. The list
 * is paged by ten: the first test opens a member through the detail screen into the edit form, the
 * second loads the last page and shows that a further pull only toasts, and the third shows the
 * empty view and a blank new-user form for an account without an institution.
 */
package com.obbetia.ad.UI.Activity.UserManage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.AppTest;
import com.obbetia.ad.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The institution's users, paged, shown and opened in the edit form. */
public class UserManageTest extends AppTest {

    @Test
    public void aUserOfThePagedListIsShownAndOpensInTheEditForm() throws Exception {
        long institution = institutionWith(signIn("boss", 1), 12);
        UserManageActivity users = open(UserManageActivity.class, new Intent());
        ListView list = users.findViewById(R.id.user_manage_list);
        // Two of the adapter's rows are not users; the first page holds ten.
        assertEquals(10, list.getAdapter().getCount() - 2);
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("星光传媒", text(row, R.id.user_manage_insName));
        assertEquals("机构审核员", text(row, R.id.user_manage_userRole));

        // Position 2 is user1 of the seeded data, whose role 2 shows as 机构审核员 and whose phone is
        // 13900000001.
        list.performItemClick(null, 2, 2);
        Activity detail = next(users);
        assertEquals(InsUserDetailActivity.class, detail.getClass());
        assertEquals("user1", text(detail, R.id.user_manage_detail_account));
        assertEquals("机构审核员", text(detail, R.id.user_manage_detail_role));
        assertEquals("13900000001", text(detail, R.id.user_manage_detail_phone));
        // The detail screen's right title opens the edit form filled with that user: auditor role
        // checked and no password field.
        click(detail, R.id.layout_right_text);
        Activity edit = next(detail);
        assertEquals("编辑用户", text(edit, R.id.layout_title_text));
        assertEquals("user1", text(edit, R.id.user_manage_edit_account));
        assertTrue(((RadioButton) edit.findViewById(R.id.user_manage_edit_role_auditor)).isChecked());
        assertEquals(View.GONE, edit.findViewById(R.id.user_manage_edit_pass_wrap).getVisibility());
        // The member belongs to the created institution on the server.
        assertEquals(institution, server.find("account", "accountName", "user1").getLongValue("institutionId"));
    }

    @Test
    public void loadingMoreAppendsTheLastPageThenStopsAsking() throws Exception {
        institutionWith(signIn("boss", 1), 12);
        UserManageActivity users = open(UserManageActivity.class, new Intent());
        ListView list = users.findViewById(R.id.user_manage_list);
        // Pulling up loads page two, adding the last two users, so user11 lands at position 12.
        pull(list, true);
        assertEquals(12, list.getAdapter().getCount() - 2);
        assertEquals("user11", text(list.getAdapter().getView(12, null, list), R.id.user_manage_userName));
        server.all("session").clear(); // another request would now log out
        pull(list, true);
        // The second pull only toasts and leaves the twelve rows.
        assertEquals("没有更多了", toast());
        assertEquals(12, list.getAdapter().getCount() - 2);
    }

    @Test
    public void newOpensABlankFormWithAPasswordAndNoInstitutionShowsTheEmptyView() throws Exception {
        signIn("li", 1);
        UserManageActivity users = open(UserManageActivity.class, new Intent());
        // An account without an institution gets the empty view and a toast joining the failure
        // prefix with the server's reason.
        assertEquals(View.VISIBLE, users.findViewById(R.id.user_manage_none).getVisibility());
        assertEquals("获取列表失败未申请机构", toast());
        click(users, R.id.layout_right_text);
        Activity edit = next(users);
        assertEquals("新建用户", text(edit, R.id.layout_title_text));
        assertEquals("", text(edit, R.id.user_manage_edit_account));
        // The new-user form shows the password field that the edit form hides.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.user_manage_edit_pass_wrap).getVisibility());
        click(edit, R.id.layout_left_text);
        assertTrue(edit.isFinishing());
    }

    /** An institution of the account, with members user0... whose roles run 1, 2, 3. */
    private long institutionWith(JSONObject manager, int members) {
        JSONObject institution = new JSONObject();
        institution.put("name", "星光传媒");
        long id = server.insert("institution", institution).getLongValue("id");
        manager.put("institutionId", id);
        // The loop makes members-1 accounts, since the manager is already one member; for 12 that
        // is user1 to user11.
        for (int i = 0; i < members - 1; i++) {
            JSONObject member = new JSONObject();
            member.put("accountName", "user" + (i + 1));
            member.put("nickName", "user" + (i + 1));
            // Roles cycle 2, 3, 1: user1 gets 1 % 3 + 1 = 2, user2 gets 3, user3 gets 1.
            member.put("institutionalRole", (i + 1) % 3 + 1);
            // Two-digit padding keeps phone numbers at eleven digits, user1 getting 13900000001.
            member.put("cellphoneNumber", "139000000" + String.format("%02d", i + 1));
            member.put("institutionId", id);
            server.insert("account", member);
        }
        return id;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup for a view returned by the adapter rather than an activity.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
