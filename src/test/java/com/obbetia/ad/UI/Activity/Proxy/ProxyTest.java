/*
 * Covers the institution screen in its states (no institution, awaiting audit, passed, refused)
 * and the edit screen that changes the institution's phone or mail. The institution helper inserts
 * an institution with a given status and links the signed-in account to it. As the assertions
 * show, status 0 is shown as under audit, 1 as refused and 2 as passed. The edit helper taps an
 * info row, and returnResult brings the edit screen's answer back to the institution screen.
 */
package com.obbetia.ad.UI.Activity.Proxy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.AppTest;
import com.obbetia.ad.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Applying for an institution, and its agent changing its phone and mail. */
public class ProxyTest extends AppTest {

    @Test
    public void aUserAppliesForAnInstitutionAndSeesItBeingAudited() throws Exception {
        signIn("li", 4);
        ProxyActivity proxy = open(ProxyActivity.class, new Intent());
        // A role-4 account with no institution sees the application form rather than the info
        // rows.
        assertEquals(View.VISIBLE, proxy.findViewById(R.id.proxy_not_ins_wrap).getVisibility());
        type(proxy, R.id.proxy_name, "星光传媒");
        type(proxy, R.id.proxy_phone, "13912345678");
        type(proxy, R.id.proxy_mail, "ad@star.cn");
        click(proxy, R.id.proxy_submit);
        assertEquals("提交申请成功", toast());
        JSONObject applied = server.find("institution", "name", "星光传媒");
        assertEquals("13912345678", applied.getString("cellphoneNumber"));
        assertEquals("ad@star.cn", applied.getString("mailboxAccount"));
        // A new application is stored with status 0. The screen then switches to the info view
        // with the audit tip, and the name input is emptied.
        assertEquals(0, applied.getIntValue("status"));
        assertEquals(View.VISIBLE, proxy.findViewById(R.id.proxy_has_ins_wrap).getVisibility());
        assertEquals("您申请的机构正在审核中", text(proxy, R.id.proxy_tip));
        assertEquals("星光传媒", text(proxy, R.id.proxy_name_info));
        assertEquals("", text(proxy, R.id.proxy_name));
    }

    @Test
    public void theAgentChangesThePhoneAndTheMailOfItsInstitution() throws Exception {
        // Status 2 is the passed state, so the tip says the application succeeded and the type row
        // shows the ordinary type.
        JSONObject institution = institution(signIn("li", 1), 2);
        ProxyActivity proxy = open(ProxyActivity.class, new Intent());
        assertEquals("您已成功申请为机构用户", text(proxy, R.id.proxy_tip));
        assertEquals("13900000000", text(proxy, R.id.proxy_phone_info));
        assertEquals("普通机构", text(proxy, R.id.proxy_type_info));

        // Tapping the phone row opens the edit screen for a result. The stored record changes as
        // soon as the edit is confirmed, and the info row shows it only after returnResult.
        ProxyEditActivity edit = edit(proxy, R.id.proxy_phone_info_wrap);
        assertEquals("修改手机号", text(edit, R.id.layout_title_text));
        type(edit, R.id.proxy_phone, "13811112222");
        click(edit, R.id.layout_right_text);
        assertEquals("更新成功", toast());
        assertTrue(edit.isFinishing());
        assertEquals("13811112222", institution.getString("cellphoneNumber"));
        returnResult(proxy, edit);
        assertEquals("13811112222", text(proxy, R.id.proxy_phone_info));

        edit = edit(proxy, R.id.proxy_mail_info_wrap);
        // In mail mode the phone input is hidden, so only the mail field is edited.
        assertEquals(View.GONE, edit.findViewById(R.id.proxy_phone_wrap).getVisibility());
        type(edit, R.id.proxy_mail, "new@star.cn");
        click(edit, R.id.layout_right_text);
        assertEquals("new@star.cn", institution.getString("mailboxAccount"));
        returnResult(proxy, edit);
        assertEquals("new@star.cn", text(proxy, R.id.proxy_mail_info));
    }

    @Test
    public void anApplicationNeedsNameThenPhoneThenMail() throws Exception {
        signIn("li", 4);
        ProxyActivity proxy = open(ProxyActivity.class, new Intent());
        click(proxy, R.id.proxy_submit);
        assertEquals("请输入机构名", toast());
        type(proxy, R.id.proxy_name, "星光传媒");
        click(proxy, R.id.proxy_submit);
        assertEquals("请输入手机号", toast());
        type(proxy, R.id.proxy_phone, "13912345678");
        click(proxy, R.id.proxy_submit);
        assertEquals("请输入邮箱", toast());
        assertTrue(server.all("institution").isEmpty());
    }

    @Test
    public void anEmptyOrMalformedPhoneOrMailIsNotSent() throws Exception {
        JSONObject institution = institution(signIn("li", 1), 2);
        // Mode 0 edits the phone and mode 1 the mail. An empty value and a malformed one
        // ("12345678901", "star.cn") are each refused with their own toast, and the stored record
        // keeps its first values.
        ProxyEditActivity edit = open(ProxyEditActivity.class, new Intent().putExtra("mode", 0));
        click(edit, R.id.layout_right_text);
        assertEquals("请输入电话号码", toast());
        type(edit, R.id.proxy_phone, "12345678901");
        click(edit, R.id.layout_right_text);
        assertEquals("请输入正确的电话号码", toast());
        edit = open(ProxyEditActivity.class, new Intent().putExtra("mode", 1));
        click(edit, R.id.layout_right_text);
        assertEquals("请输入邮箱号码", toast());
        type(edit, R.id.proxy_mail, "star.cn");
        click(edit, R.id.layout_right_text);
        assertEquals("请输入正确的邮箱号码", toast());
        assertEquals("13900000000", institution.getString("cellphoneNumber"));
        assertEquals("ad@star.cn", institution.getString("mailboxAccount"));
    }

    @Test
    public void aRefusedInstitutionIsShownButNotEditedAndAFailedChangeIsShown() throws Exception {
        JSONObject account = signIn("li", 1);
        institution(account, 1);
        ProxyActivity proxy = open(ProxyActivity.class, new Intent());
        assertEquals("您申请的机构已被拒绝", text(proxy, R.id.proxy_tip));
        // A refused institution's info rows start no edit screen.
        proxy.findViewById(R.id.proxy_phone_info_wrap).performClick();
        assertNull(shadowOf(proxy).getNextStartedActivity());

        // The account now points at institution id 99, which the server does not hold, so the
        // update fails with a toast and the edit screen stays open.
        account.put("institutionId", 99);
        ProxyEditActivity edit = open(ProxyEditActivity.class, new Intent().putExtra("mode", 0));
        type(edit, R.id.proxy_phone, "13811112222");
        click(edit, R.id.layout_right_text);
        assertEquals("更新失败未申请机构", toast());
        assertTrue(!edit.isFinishing());
    }

    /**
     * The record's id is read only after server.insert, which is what fills it in, so the account
     * link has to come after the insert.
     */
    private JSONObject institution(JSONObject account, int status) {
        JSONObject record = new JSONObject();
        record.put("name", "星光传媒");
        record.put("cellphoneNumber", "13900000000");
        record.put("mailboxAccount", "ad@star.cn");
        record.put("status", status);
        record.put("createTime", System.currentTimeMillis());
        server.insert("institution", record);
        account.put("institutionId", record.get("id"));
        return record;
    }

    /** Taps an info row of the proxy screen and starts the edit screen it asks for. */
    private ProxyEditActivity edit(ProxyActivity proxy, int row) throws Exception {
        proxy.findViewById(row).performClick();
        // The for-result intent is peeked rather than taken, so it stays recorded for the
        // returnResult call that follows each edit.
        ShadowActivity.IntentForResult asked = shadowOf(proxy).peekNextStartedActivityForResult();
        return (ProxyEditActivity) start(asked.intent);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
