/*
 * Tests the WeChat login path with the test acting as the WeChat app: installWeChat registers a
 * package under WeChat's name with a signature read from the SDK, and answer delivers an auth
 * response through the SDK's message channel and starts the activity it launches. The first test
 * follows the login button's request, answers it with a code and checks that the fake server
 * stored an account and a session whose token the app keeps before opening MainActivity. The
 * second covers no WeChat installed, a stray start of WXEntryActivity, a cancelled answer and an
 * answer with an empty code, none of which logs anyone in.
 */
package com.obbetia.ad.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.AppTest;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.LoginAndRegister.LoginActivity;
import com.obbetia.ad.UI.Activity.MainActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.SharedPrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in through WeChat; the test plays the phone's WeChat app. */
public class WXEntryActivityTest extends AppTest {

    /** WeChat installed on the phone, signed with the certificate the SDK checks for. */
    private void installWeChat() throws Exception {
        // Reads the SDK class bytes as ISO-8859-1 so every byte maps to one char and the regex can
        // search them.
        String sdk;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
            sdk = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        // The signature is the first run of hex digits starting 30820 and at least 1000 long; the
        // test fails here if the class holds none.
        Matcher certificate = Pattern.compile("30820[0-9a-f]{1000,}").matcher(sdk);
        assertTrue(certificate.find());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(certificate.group())};
        // Registering the package in the shadow package manager lets the login button find WeChat.
        shadowOf(app().getPackageManager()).installPackage(weChat);
    }

    /** WeChat's answer to the auth request, delivered through the SDK's channel as the WeChat app does. */
    private Activity answer(int errCode, String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "wechat_sdk_demo_ad";
        Bundle bundle = new Bundle();
        // Serialises the response fields into the bundle that the channel carries to the app's
        // package.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // The sending context reports WeChat's package name so the message appears to come from
        // WeChat.
        Context weChat = new ContextWrapper(app()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        // send must report success; start then creates the activity from the intent it recorded.
        assertTrue(MMessageActV2.send(weChat, args));
        return start(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void weChatsCodeIsExchangedForASession() throws Exception {
        installWeChat();
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.login_weChat);
        Intent request = shadowOf(login).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        // The request asks for the user-info scope.
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));

        Activity entry = answer(0, "wx-code-1");
        // The server keeps the received code under weiChat, so finding the account by it shows the
        // code was exchanged.
        JSONObject account = server.find("account", "weiChat", "wx-code-1");
        assertNotNull(account);
        assertEquals(server.find("session", "accountId", account.get("id")).getString("token"),
                SharedPrefsUtils.getSharedPreference(entry, "token", ""));
        // After saving the token the entry screen opens MainActivity and finishes.
        assertEquals(MainActivity.class, next(entry).getClass());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void withoutWeChatOrWithoutItsCodeNoOneIsLoggedIn() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.login_weChat);
        // Without the installed package the button toasts and starts nothing.
        assertEquals("请安装微信后在使用微信登录", toast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // A plain intent carries no SDK message, so the entry screen toasts and finishes.
        Activity stray = open(WXEntryActivity.class, new Intent());
        assertEquals("参数不合法，未被SDK处理，退出", toast());
        assertTrue(stray.isFinishing());

        // Error code -2 with no code ends with the cancel toast.
        Activity cancelled = answer(-2, null);
        assertEquals("发送取消", toast());
        assertTrue(cancelled.isFinishing());

        // A success code with an empty code is refused with a failure toast: no next screen, no
        // stored token and no session on the server.
        Activity refused = answer(0, "");
        assertEquals("登陆失败微信登陆失败", toast());
        assertTrue(refused.isFinishing());
        assertNull(next(refused));
        assertEquals("", SharedPrefsUtils.getSharedPreference(refused, "token", ""));
        assertTrue(server.all("session").isEmpty());
    }
}
