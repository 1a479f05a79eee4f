/*
 * Drives MainActivity under Robolectric with AppTest's helpers and checks four things: which tab
 * fragment is visible after each tab click, how the signed-in role changes the terminal tab and
 * the mine tab, what the new-work dialog refuses, and the two-press exit. Each test signs in
 * before opening the activity, because the role-dependent labels, hints and hidden entries are
 * read from that account.
 */
package com.obbetia.ad.UI.Activity;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obbetia.ad.AppTest;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.Setting.SettingActivity;
import com.obbetia.ad.UI.Fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

import unnamed.MineFragment;
import unnamed.ResourceFragment;
import unnamed.TerminalFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The main screen's tabs, the new-work dialog's checks and leaving the app. */
public class MainActivityTest extends AppTest {

    /**
     * Returns the last fragment in the manager's list that is not hidden, or null when none is
     * added or every one is hidden. A tab check therefore passes only if the expected fragment is
     * the last visible one, with the other tabs' fragments hidden rather than left showing.
     */
    private static Fragment shown(MainActivity main) {
        Fragment shown = null;
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            if (!fragment.isHidden()) shown = fragment;
        }
        return shown;
    }

    /**
     * Sends a back key-down straight to onKeyDown and returns its result, which the exit test
     * reads as whether the press was consumed.
     */
    private static boolean back(MainActivity main) {
        return main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void theTabsSwitchAndTheMineTabShowsTheUser() throws Exception {
        signIn("zhangsan", 1);
        MainActivity main = open(MainActivity.class, new Intent());
        assertTrue(shown(main) instanceof HomeFragment);
        click(main, R.id.resource_tab);
        assertTrue(shown(main) instanceof ResourceFragment);
        click(main, R.id.terminal_tab);
        assertTrue(shown(main) instanceof TerminalFragment);
        click(main, R.id.mine_tab);
        assertTrue(shown(main) instanceof MineFragment);
        // The nickname and role label on the mine tab come from the account passed to signIn,
        // including the role number it was given.
        assertEquals("zhangsan", ((TextView) main.findViewById(R.id.mine_nickname)).getText().toString());
        assertEquals("机构管理员", ((TextView) main.findViewById(R.id.mine_userRole)).getText().toString());
        click(main, R.id.home_tab);
        assertTrue(shown(main) instanceof HomeFragment);
        // The settings and avatar views are still found through the activity after switching back
        // to home. Each click is expected to start exactly one activity, which next returns.
        click(main, R.id.mine_setting);
        assertEquals(SettingActivity.class, next(main).getClass());
        click(main, R.id.mine_headImg);
        assertEquals(UserInformationActivity.class, next(main).getClass());
    }

    @Test
    public void aNormalUserIsKeptFromTheTerminalsAndTheManagement() throws Exception {
        signIn("wang", 4);
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.terminal_tab);
        // The refusal appears as a hint dialog. The loop then checks that no TerminalFragment was
        // ever added, which is stronger than checking that it is hidden.
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertEquals("您没有终端管理权限", ((TextView) hint.findViewById(R.id.dialog_hint_text)).getText().toString());
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            assertFalse(fragment instanceof TerminalFragment);
        }
        click(main, R.id.mine_tab);
        assertEquals("普通用户", ((TextView) main.findViewById(R.id.mine_userRole)).getText().toString());
        // For this role the program and user entries are GONE, so they are not drawn and take no
        // space.
        assertEquals(View.GONE, main.findViewById(R.id.mine_program).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mine_user).getVisibility());
    }

    @Test
    public void theNewWorkDialogRefusesAnEmptyNameOrACustomSize() throws Exception {
        signIn("zhangsan", 1);
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.new_program_tab);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The empty name is refused first. Once a name is set, choosing the custom ratio is
        // refused while the dialog stays open and nothing starts.
        dialog.findViewById(R.id.new_program_ok).performClick();
        assertEquals("请输入作品名称", toast());
        ((TextView) dialog.findViewById(R.id.new_program_name)).setText("Sale");
        dialog.findViewById(R.id.new_program_ratio_custom).performClick();
        dialog.findViewById(R.id.new_program_ok).performClick();
        assertEquals("暂不支持自定义宽高", toast());
        assertTrue(dialog.isShowing());
        assertNull(next(main));
    }

    @Test
    public void aSecondBackPressLeavesTheApp() throws Exception {
        signIn("zhangsan", 1);
        MainActivity main = open(MainActivity.class, new Intent());
        // The first press is consumed and only shows the hint toast; the activity stays open.
        assertTrue(back(main));
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        // A System.exit call would end the test JVM. A temporary SecurityManager therefore records
        // the exit status and throws instead, and its empty checkPermission lets every other check
        // pass. The previous manager is restored in finally, even when back throws.
        SecurityManager none = System.getSecurityManager();
        int[] exit = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            // The SecurityException from checkExit may surface here, and it is expected and
            // ignored.
            back(main);
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(none);
        }
        // A status of 0 shows that exit was requested with a normal status, and the activity is
        // also finishing.
        assertEquals(0, exit[0]);
        assertTrue(main.isFinishing());
    }
}
