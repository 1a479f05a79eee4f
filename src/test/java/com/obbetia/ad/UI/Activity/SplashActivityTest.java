/*
 * Checks the launch screen's two-second wait and where it leads: to the login screen without a
 * saved session, and to the main screen with one.
 */
package com.obbetia.ad.UI.Activity;

import android.app.Activity;

import com.obbetia.ad.AdEditorApplication;
import com.obbetia.ad.AppTest;
import com.obbetia.ad.UI.Activity.LoginAndRegister.LoginActivity;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start, from the launcher intent. */
public class SplashActivityTest extends AppTest {

    @Test
    public void withoutTokenTheLoginScreenOpensAfterTwoSeconds() throws Exception {
        Activity splash = launch();
        grantPermissions(splash);
        // Once permissions are granted, both of the application's paths exist as directories.
        assertTrue(new File(AdEditorApplication.a().a).isDirectory());
        assertTrue(new File(AdEditorApplication.a().b).isDirectory());
        // At 1900 ms nothing has opened; 100 ms more reaches 2000 ms, when the login screen starts
        // and the splash finishes.
        passTime(1900);
        assertNull(next(splash));
        passTime(100);
        assertEquals(LoginActivity.class, next(splash).getClass());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withSavedTokenTheMainScreenOpens() throws Exception {
        signIn("zhangsan", 4);
        Activity splash = launch();
        grantPermissions(splash);
        passTime(2000);
        assertEquals(MainActivity.class, next(splash).getClass());
    }
}
