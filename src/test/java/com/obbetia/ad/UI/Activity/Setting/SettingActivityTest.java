/*
 * Exercises the settings screen: its cache size, read from the image loader's disk cache folder,
 * clearing that cache, logging out, and the help, contact and about screens it opens. The first
 * test signs in and writes a cache file before opening the screen, so the first reading already
 * includes that file. The second test needs no sign-in.
 */
package com.obbetia.ad.UI.Activity.Setting;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obbetia.ad.AppTest;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.LoginAndRegister.LoginActivity;
import com.obbetia.ad.UI.Activity.WebActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import unnamed.SharedPrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, opened from the Mine tab. */
public class SettingActivityTest extends AppTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theCacheIsShownAndClearedAndLoggingOutLeadsToLogIn() throws Exception {
        signIn("zhangsan", 1);
        // Without the teardown, the loader would keep an earlier test's folder, and the written
        // file would be neither counted nor cleared.
        Glide.tearDown(); // the image loader of an earlier test knew another cache folder
        File image = new File(app().getCacheDir(), "image_manager_disk_cache/cached.0");
        image.getParentFile().mkdirs();
        // 2048 bytes are shown as 2048 / 1024 = 2.00 KB, with two decimals.
        Files.write(image.toPath(), new byte[2048]);
        SettingActivity setting = open(SettingActivity.class, new Intent());
        waitUntil(() -> text(setting, R.id.setting_clean_num).equals("2.00KB"));
        assertEquals("V1.0", text(setting, R.id.setting_version));

        click(setting, R.id.setting_clean);
        // Once cleared, the size reads 0 B and the file is gone.
        waitUntil(() -> text(setting, R.id.setting_clean_num).equals("0 B"));
        assertEquals("清理完成", toast());
        assertFalse(image.exists());

        click(setting, R.id.setting_logout);
        assertEquals(LoginActivity.class, next(setting).getClass());
        assertTrue(setting.isFinishing());
        // The saved token reads back as its empty default and the account id as -1, so the next
        // start has no session.
        assertEquals("", SharedPrefsUtils.getSharedPreference(setting, "token", ""));
        assertEquals(-1, SharedPrefsUtils.getSharedPreference(setting, "accountId", -1));
    }

    @Test
    public void helpContactAndAboutOpen() throws Exception {
        SettingActivity setting = open(SettingActivity.class, new Intent());
        click(setting, R.id.setting_question);
        QuestionActivity questions = (QuestionActivity) next(setting);
        ListView list = questions.findViewById(R.id.question_list);
        assertEquals(4, list.getAdapter().getCount());
        // Row 2 of the four questions opens a web page whose title and loaded address belong to
        // that question.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        WebActivity page = (WebActivity) next(questions);
        assertEquals("酷享易展激活设备", text(page, R.id.web_title));
        assertEquals("http://help.example/html/system_mgr/question/device_active.html",
                shadowOf((WebView) page.findViewById(R.id.web_body)).getLastLoadedUrl());

        click(setting, R.id.setting_contact);
        assertEquals(ContactActivity.class, next(setting).getClass());
        // The about screen shows the same version label as the settings row.
        click(setting, R.id.setting_version_wrap);
        assertEquals("当前版本: V1.0", text(next(setting), R.id.about_version));
    }
}
