/*
 * Tests the user information screen against the AppTest fake server: the account seeded by signIn
 * is shown, edited row by row through EditActivity and given a new portrait through the system
 * picker. The edit helper carries a value out to EditActivity and its result back, and pickPicture
 * answers the picker with a file written in the app's files directory. Further tests show that a
 * blank value is refused, that a portrait upload under an ended session fails without touching
 * preferences, that a failed load leaves rows inert, and that an expired session returns the user
 * to login with the token cleared.
 */
package com.obbetia.ad.UI.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.AppTest;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.LoginAndRegister.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import unnamed.SharedPrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's own information, opened from the Mine tab. */
public class UserInformationActivityTest extends AppTest {

    /**
     * Reads a TextView's current text by id on the given screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a row, edits its value in EditActivity and saves; the result goes back to the screen. */
    private void edit(UserInformationActivity info, int row, String value) throws Exception {
        // The row's tap starts EditActivity; next returns it so the value can be typed there.
        click(info, row);
        EditActivity edit = (EditActivity) next(info);
        type(edit, R.id.edit_value, value);
        click(edit, R.id.layout_right_text);
        // Saving closes the editor; returnResult then passes its result to the information screen,
        // which fills in the new value.
        assertTrue(edit.isFinishing());
        returnResult(info, edit);
    }

    /** The system's picker answering with a picture file. */
    private File pickPicture(UserInformationActivity info) throws Exception {
        click(info, R.id.user_information_headImg_wrap);
        // The grant comes before the picker intent is read from the shadow, as the screen asks for
        // permissions on the tap.
        grantPermissions(info);
        ShadowActivity.IntentForResult picker = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File picture = new File(app().getFilesDir(), "me.png");
        // Writes a small picture file whose path the screen receives as a file URI in the picker's
        // answer.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(info).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Lets the upload finish before the caller checks the server and preferences.
        settle();
        return picture;
    }

    @Test
    public void theAccountIsShownEditedAndGetsANewPortrait() throws Exception {
        JSONObject account = signIn("zhangsan", 1);
        JSONObject shop = new JSONObject();
        shop.put("name", "Shop");
        // Linking the account to an inserted institution makes the institution name show as Shop.
        account.put("institutionId", server.insert("institution", shop).get("id"));
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.mine_tab);
        click(main, R.id.mine_nickname);
        UserInformationActivity info = (UserInformationActivity) next(main);
        assertEquals("zhangsan", text(info, R.id.user_info_userName));
        // signIn's type 1 account shows 无 for the phone, and the enterprise user and institution
        // administrator labels.
        assertEquals("无", text(info, R.id.user_info_phone));
        assertEquals("企业用户", text(info, R.id.user_info_userType));
        assertEquals("Shop", text(info, R.id.user_info_insName));
        assertEquals("机构管理员", text(info, R.id.user_info_insRole));

        edit(info, R.id.user_info_nickName_wrap, "Zhang");
        assertEquals("Zhang", text(info, R.id.user_info_nickName));
        // The new nickname reaches the Mine tab too, not only this screen.
        assertEquals("Zhang", text(main, R.id.mine_nickname));
        edit(info, R.id.user_info_mail_wrap, "z@mail.example");
        assertEquals("z@mail.example", text(info, R.id.user_info_mail));

        pickPicture(info);
        // The server keeps the uploaded path, ending in the picked file's name, and the same value
        // is stored under headPortrait in preferences.
        String portrait = account.getString("headPortrait");
        assertTrue(portrait, portrait.endsWith("/me.png"));
        assertEquals(portrait, SharedPrefsUtils.getSharedPreference(info, "headPortrait", ""));
        // Reopening the nickname editor prefills the saved value.
        click(info, R.id.user_info_nickName_wrap);
        assertEquals("Zhang", text(next(info), R.id.edit_value));
    }

    @Test
    public void anEmptyValueIsRefusedAndARefusedPortraitShowsTheReason() throws Exception {
        signIn("zhangsan", 4);
        UserInformationActivity info = open(UserInformationActivity.class, new Intent());
        click(info, R.id.user_info_nickName_wrap);
        EditActivity edit = (EditActivity) next(info);
        // Whitespace only counts as empty: the editor shows a toast and stays open.
        type(edit, R.id.edit_value, "  ");
        click(edit, R.id.layout_right_text);
        assertEquals("内容不能为空", toast());
        assertTrue(!edit.isFinishing());

        server.all("session").clear(); // the session ends on the server
        // With the session gone the upload fails; the toast joins the fixed prefix with the
        // server's refusal, and preferences keep no portrait.
        pickPicture(info);
        assertEquals("修改头像失败Token验证失败,请重新登录", toast());
        assertEquals("", SharedPrefsUtils.getSharedPreference(info, "headPortrait", ""));
    }

    @Test
    public void aRowTappedAfterAFailedLoadOpensNothing() throws Exception {
        signIn("zhangsan", 4);
        System.setProperty("com.obbetia.ad.server", "http://127.0.0.1:1"); // the server is unreachable; cleared after the test
        UserInformationActivity info = open(UserInformationActivity.class, new Intent());
        assertEquals("获取用户信息失败", toast());
        // With no information loaded, a row tap starts no editor.
        click(info, R.id.user_info_nickName_wrap);
        assertNull(next(info));
    }

    @Test
    public void anExpiredSessionSendsTheUserBackToLogIn() throws Exception {
        signIn("zhangsan", 4);
        // Clearing every session makes the load refuse the token; the screen then sends the user
        // to LoginActivity and clears the stored token.
        server.all("session").clear();
        UserInformationActivity info = open(UserInformationActivity.class, new Intent());
        assertEquals("登陆过期，请重新登陆", toast());
        assertEquals(LoginActivity.class, next(info).getClass());
        assertEquals("", SharedPrefsUtils.getSharedPreference(info, "token", ""));
    }
}
