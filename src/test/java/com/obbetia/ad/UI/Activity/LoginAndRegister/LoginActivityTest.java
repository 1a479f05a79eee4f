/*
 * Checks LoginActivity's two modes. The code fields are typed without switching, and
 * change_login_way brings up the username and password fields. A successful login saves the
 * session token and the role in shared preferences and starts MainActivity. Input checks toast
 * before any request, server refusals show their message, and the last typed account is filled in
 * next time. account() inserts an account found by the given field, which is an account name,
 * phone or mailbox. The password is stored as its MD5 hex when one is given.
 */
package com.obbetia.ad.UI.Activity.LoginAndRegister;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.AppTest;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.MainActivity;

import org.junit.Test;

import unnamed.Md5Utils;
import unnamed.SharedPrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Logging in by account and password, or by a verification code. */
public class LoginActivityTest extends AppTest {

    private JSONObject account(String field, String way, String password) {
        JSONObject account = new JSONObject();
        account.put(field, way);
        account.put("nickName", "Li");
        account.put("headPortrait", "");
        account.put("institutionalRole", 1);
        account.put("platformRole", 0);
        // With a null password the account has no password field, so in these tests it logs in
        // only by code.
        if (password != null) account.put("password", Md5Utils.md5Hex(password));
        return server.insert("account", account);
    }

    private static String saved(Activity activity, String key) {
        // String.valueOf turns the "" default into a String, so a missing key compares equal to
        // the empty string.
        return String.valueOf(SharedPrefsUtils.getSharedPreference(activity, key, ""));
    }

    @Test
    public void loggingInByPasswordSavesTheTokenAndOpensTheMainScreen() throws Exception {
        JSONObject account = account("accountName", "lisi", "secret");
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.change_login_way);
        type(login, R.id.login_username, "lisi");
        type(login, R.id.login_password, "secret");
        click(login, R.id.login_btn2);
        assertEquals(MainActivity.class, next(login).getClass());
        assertTrue(login.isFinishing());
        // The saved token must be the token of the session the server made for this account.
        assertEquals(server.find("session", "accountId", account.get("id")).getString("token"), saved(login, "token"));
        // The default 4 differs from the account's role 1, so reading 1 shows that the role was
        // saved.
        assertEquals(1, SharedPrefsUtils.getSharedPreference(login, "institutionalRole", 4));
    }

    @Test
    public void loggingInByCodeUsesTheCodeSentToThePhone() throws Exception {
        account("cellphoneNumber", "13800138000", null);
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.login_userPhone, "13800138000");
        click(login, R.id.login_getCode);
        assertEquals("发送成功", toast());
        // The code is read from the server's code record for this phone.
        type(login, R.id.login_phoneCode, server.find("code", "way", "13800138000").getString("code"));
        click(login, R.id.login_btn);
        assertEquals(MainActivity.class, next(login).getClass());
    }

    @Test
    public void emptyOrMalformedInputIsRefusedBeforeAnyRequest() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.login_getCode);
        assertEquals("请输入手机号/邮箱", toast());
        // "12345" is neither a phone number nor a mailbox, so both getting a code and logging in
        // with one are refused.
        type(login, R.id.login_userPhone, "12345");
        click(login, R.id.login_getCode);
        assertEquals("手机号/邮箱输入不正确", toast());
        click(login, R.id.login_btn);
        assertEquals("请输入验证码", toast());
        type(login, R.id.login_phoneCode, "123456");
        click(login, R.id.login_btn);
        assertEquals("手机号/邮箱输入不正确", toast());
        click(login, R.id.change_login_way);
        click(login, R.id.login_btn2);
        assertEquals("请输入用户名/手机号/邮箱", toast());
        type(login, R.id.login_username, "lisi");
        click(login, R.id.login_btn2);
        assertEquals("请输入密码", toast());
        // No code record exists and no screen started, so every refusal came before a request.
        assertTrue(server.all("code").isEmpty());
        assertNull(next(login));
    }

    @Test
    public void refusedLogInShowsTheServersReasonAndMayBeTriedAgain() throws Exception {
        // The account is found by its mailbox. "nobody" matches no account, so the first try gets
        // the not-found message.
        account("mailboxAccount", "li@mail.example", "secret");
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.change_login_way);
        type(login, R.id.login_username, "nobody");
        type(login, R.id.login_password, "secret");
        click(login, R.id.login_btn2);
        assertEquals("登陆失败该用户不存在，请注册", toast());
        type(login, R.id.login_username, "li@mail.example");
        type(login, R.id.login_password, "wrong");
        click(login, R.id.login_btn2);
        assertEquals("登陆失败密码不正确", toast());
        assertNull(next(login));
        // No token is saved after the refusals.
        assertEquals("", saved(login, "token"));

        // the last account typed is offered again
        LoginActivity again = open(LoginActivity.class, new Intent());
        assertEquals("li@mail.example", ((EditText) again.findViewById(R.id.login_username)).getText().toString());
        type(again, R.id.login_password, "secret");
        // The password is typed before switching modes and the login still succeeds.
        click(again, R.id.change_login_way);
        click(again, R.id.login_btn2);
        assertEquals(MainActivity.class, next(again).getClass());
    }
}
