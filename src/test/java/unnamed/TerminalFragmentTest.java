/*
 * Tests the terminal tab of MainActivity with the TerminalAppTest fixtures: one online terminal in
 * the head institution and one off terminal in the branch. It checks the counts shown for all,
 * online and shut-down terminals, narrows the list through InstitutionListActivity and shows that
 * an expired session sends the user to login.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.LoginAndRegister.LoginActivity;
import com.obbetia.ad.UI.Activity.MainActivity;
import com.obbetia.ad.UI.Activity.Program.InstitutionListActivity;
import com.obbetia.ad.UI.Activity.Terminal.TerminalAppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The terminal tab lists the terminals by state and filters them by institution. */
public class TerminalFragmentTest extends TerminalAppTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void terminalTabListsTerminalsAndFiltersByInstitution() throws Exception {
        institutionUser();
        terminal("T-001", "大堂屏", head, "online");
        terminal("T-002", "门口屏", branch, "off");
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.terminal_tab);
        // Counts come from the two seeded terminals: two in all, one online and one off.
        assertEquals("共2台设备", text(main, R.id.terminal_num_all));
        assertEquals("在线：1", text(main, R.id.terminal_num_online));
        assertEquals("关机: 1", text(main, R.id.terminal_num_shutdown));
        assertTrue(visibleTexts(main).contains("大堂屏"));
        assertTrue(visibleTexts(main).contains("门口屏"));

        click(main, R.id.terminal_institution);
        Activity institutions = next(main);
        assertEquals(InstitutionListActivity.class, institutions.getClass());
        ListView tree = institutions.findViewById(R.id.institution_list_wrap);
        // Checking tree row 1 and confirming narrows the list to the branch terminal, whose count
        // becomes one.
        row(tree, 1).findViewById(R.id.institution_list_check).performClick();
        row(tree, 1);
        institutions.findViewById(R.id.layout_right_text).performClick();
        // returnResult hands the chosen institution back to the main screen, which reloads the
        // list.
        returnResult(main, institutions);
        assertEquals("共1台设备", text(main, R.id.terminal_num_all));
        assertTrue(visibleTexts(main).contains("门口屏"));
        assertFalse(visibleTexts(main).contains("大堂屏"));
        // The all button drops the filter and shows both terminals again.
        click(main, R.id.terminal_all);
        assertEquals("共2台设备", text(main, R.id.terminal_num_all));
    }

    @Test
    public void anExpiredSignInReturnsToLogin() throws Exception {
        institutionUser();
        // With every session cleared the tab's load is refused, LoginActivity opens and the stored
        // token is emptied.
        server.all("session").clear();
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.terminal_tab);
        assertEquals(LoginActivity.class, next(main).getClass());
        assertEquals("", SharedPrefsUtils.getSharedPreference(app(), "token", ""));
    }
}
