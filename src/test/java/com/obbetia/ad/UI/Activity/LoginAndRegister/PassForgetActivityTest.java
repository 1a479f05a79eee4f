/*
 * Checks the forgotten-password flow reached from LoginActivity. open(way) requests a code for the
 * phone. A correct code reveals the second step, and matching new passwords are stored as MD5 hex
 * before LoginActivity starts. A wrong code, or two different passwords, are refused. The account
 * comes from signIn with the phone number added, and the code is read from the server's code
 * record.
 */
package com.obbetia.ad.UI.Activity.LoginAndRegister;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.AppTest;
import com.obbetia.ad.R;

import org.junit.Test;

import unnamed.Md5Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Resetting a forgotten password, from the login screen. */
public class PassForgetActivityTest extends AppTest {

    /**
     * Overloads the base open(): it walks from the login screen through the forgot link, types the
     * phone and requests a code.
     */
    private PassForgetActivity open(String way) throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.change_login_way);
        click(login, R.id.password_forget);
        // The cast holds because password_forget starts this screen.
        PassForgetActivity forget = (PassForgetActivity) next(login);
        type(forget, R.id.password_forget_phone, way);
        click(forget, R.id.password_forget_getCode);
        return forget;
    }

    @Test
    public void aCheckedCodeLetsTheUserSetANewPassword() throws Exception {
        JSONObject account = signIn("wang", 4);
        account.put("cellphoneNumber", "13700137000");
        PassForgetActivity forget = open("13700137000");
        type(forget, R.id.password_forget_code, server.find("code", "way", "13700137000").getString("code"));
        click(forget, R.id.password_forget_submit);
        // Once the code is accepted, step 2 becomes visible and the title changes.
        assertEquals(View.VISIBLE, forget.findViewById(R.id.password_forget_step2).getVisibility());
        assertEquals("设置新密码", ((TextView) forget.findViewById(R.id.password_forget_title)).getText().toString());
        type(forget, R.id.password_forget_new, "fresh1");
        type(forget, R.id.password_forget_new2, "fresh1");
        click(forget, R.id.password_forget_confirm);
        assertEquals("修改密码成功", toast());
        assertEquals(LoginActivity.class, next(forget).getClass());
        // The new password is stored on the account as its MD5 hex.
        assertEquals(Md5Utils.md5Hex("fresh1"), account.getString("password"));
    }

    @Test
    public void aWrongCodeOrUnequalPasswordsAreRefused() throws Exception {
        JSONObject account = signIn("wang", 4);
        account.put("cellphoneNumber", "13700137000");
        PassForgetActivity forget = open("13700137000");
        type(forget, R.id.password_forget_code, "000000");
        click(forget, R.id.password_forget_submit);
        assertEquals("验证失败验证码错误", toast());
        // After a wrong code the second step stays hidden.
        assertEquals(View.GONE, forget.findViewById(R.id.password_forget_step2).getVisibility());

        type(forget, R.id.password_forget_code, server.find("code", "way", "13700137000").getString("code"));
        click(forget, R.id.password_forget_submit);
        type(forget, R.id.password_forget_new, "fresh1");
        type(forget, R.id.password_forget_new2, "fresh2");
        click(forget, R.id.password_forget_confirm);
        assertEquals("两次密码输入不一致", toast());
        // The account from signIn has no password field, so null shows that nothing was written.
        assertNull(account.getString("password"));
        assertNull(next(forget));
    }
}
