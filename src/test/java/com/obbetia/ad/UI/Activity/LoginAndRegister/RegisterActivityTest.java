/*
 * Checks RegisterActivity reached from LoginActivity. fill() requests a code for a phone or
 * mailbox, types that code and a password, and the tests then tick the agreement and submit.
 * Success stores the account with an MD5-hashed password, saves its id and opens MainActivity. The
 * agreement link opens WebActivity on the agreement page. Refusals, without the tick or for an
 * existing mailbox, leave the screen open and can be repeated.
 */
package com.obbetia.ad.UI.Activity.LoginAndRegister;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.AppTest;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.MainActivity;
import com.obbetia.ad.UI.Activity.WebActivity;

import org.junit.Test;

import unnamed.Md5Utils;
import unnamed.SharedPrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Registering, from the login screen. */
public class RegisterActivityTest extends AppTest {

    private RegisterActivity fill(String way) throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.to_register);
        RegisterActivity register = (RegisterActivity) next(login);
        type(register, R.id.register_phone, way);
        click(register, R.id.register_getCode);
        // The code is read from the server's record for this way, so getCode must be clicked
        // before it.
        type(register, R.id.register_code, server.find("code", "way", way).getString("code"));
        type(register, R.id.register_pass, "secret");
        return register;
    }

    @Test
    public void registeringMakesTheAccountAndOpensTheMainScreen() throws Exception {
        RegisterActivity register = fill("13900139000");
        // register_check ticks the agreement, which must be done before submitting.
        click(register, R.id.register_check);
        click(register, R.id.register_btn);
        assertEquals(MainActivity.class, next(register).getClass());
        JSONObject account = server.find("account", "cellphoneNumber", "13900139000");
        assertEquals(Md5Utils.md5Hex("secret"), account.getString("password"));
        // The saved accountId must equal the new account's id, and -1 is the default when nothing
        // is saved.
        assertEquals(account.getInteger("id"), SharedPrefsUtils.getSharedPreference(register, "accountId", -1));
    }

    @Test
    public void theAgreementOpensInTheWebScreen() throws Exception {
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        click(register, R.id.register_agreement);
        WebActivity web = (WebActivity) next(register);
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.web_title)).getText().toString());
        // web_body must have loaded the agreement page's URL.
        assertEquals("https://www.adplatform.example/html/login/register_info.html",
                shadowOf((WebView) web.findViewById(R.id.web_body)).getLastLoadedUrl());
    }

    @Test
    public void registeringIsRefusedWithoutTheAgreementOrForAKnownAccount() throws Exception {
        RegisterActivity register = fill("li@mail.example");
        click(register, R.id.register_btn);
        assertEquals("请同意注册协议", toast());
        // The refused attempt leaves no account for the mailbox.
        assertNull(server.find("account", "mailboxAccount", "li@mail.example"));

        // Another account now holds the mailbox, so the same registration fails as already
        // existing.
        signIn("other", 4).put("mailboxAccount", "li@mail.example");
        click(register, R.id.register_check);
        click(register, R.id.register_btn);
        assertEquals("注册失败用户已经存在", toast());
        assertNull(next(register));
        click(register, R.id.register_btn); // the button works again after a refusal
        assertEquals("注册失败用户已经存在", toast());
    }
}
