/*
 * Tests the terminal choice screen reached from the terminal tab's title button. Checking rows
 * updates the count in the title. Moving sends the checked terminals to an institution chosen in
 * the institution list, and deleting asks for confirmation first. Both buttons refuse while
 * nothing is checked. Each test starts with choose(), which signs in an institution user first.
 */
package com.obbetia.ad.UI.Activity.Terminal;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.MainActivity;
import com.obbetia.ad.UI.Activity.Program.InstitutionListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Checking terminals, then moving them to an institution or deleting them. */
public class TerminalChooseActivityTest extends TerminalAppTest {

    /**
     * institutionUser must run before the main screen opens, so the session and institutions are
     * in place when the terminal tab loads.
     */
    private Activity choose() throws Exception {
        institutionUser();
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.terminal_tab);
        main.findViewById(R.id.terminal_title).findViewById(R.id.layout_right_text).performClick();
        return next(main);
    }

    private static String title(Activity choose) {
        return ((TextView) choose.findViewById(R.id.layout_title_text)).getText().toString();
    }

    @Test
    public void checkedTerminalsAreMovedToTheChosenInstitution() throws Exception {
        Activity choose = choose();
        assertEquals(TerminalChooseActivity.class, choose.getClass());
        ListView list = choose.findViewById(R.id.terminal_choose_list);
        // row() lays out the list before each check so the check box exists; two checks make the
        // title count 2.
        row(list, 1).findViewById(R.id.ter_choose_list_check).performClick();
        row(list, 2).findViewById(R.id.ter_choose_list_check).performClick();
        assertEquals("已选择2项", title(choose));
        click(choose, R.id.terminal_choose_move);
        Activity institutions = next(choose);
        assertEquals(InstitutionListActivity.class, institutions.getClass());
        ListView tree = institutions.findViewById(R.id.institution_list_wrap);
        // Row 1 of the tree is the branch; row() is called again after the check to lay the list
        // out before confirming.
        row(tree, 1).findViewById(R.id.institution_list_check).performClick();
        row(tree, 1);
        click(institutions, R.id.layout_right_text);
        returnResult(choose, institutions);
        assertEquals("成功", toast());
        assertTrue(choose.isFinishing());
    }

    @Test
    public void nothingCheckedIsRefusedAndUncheckingCountsDown() throws Exception {
        Activity choose = choose();
        click(choose, R.id.terminal_choose_move);
        assertEquals("请先选择终端", toast());
        click(choose, R.id.terminal_choose_delete);
        assertEquals("请先选择终端", toast());
        assertNull(next(choose));
        ListView list = choose.findViewById(R.id.terminal_choose_list);
        row(list, 1).findViewById(R.id.ter_choose_list_check).performClick();
        // Checking the same row twice unchecks it, and with nothing checked the title falls back
        // to its plain text.
        row(list, 1).findViewById(R.id.ter_choose_list_check).performClick();
        assertEquals("选择终端", title(choose));
        row(list, 1).findViewById(R.id.ter_choose_list_check).performClick();
        click(choose, R.id.terminal_choose_delete);
        // With one row checked, delete opens a confirmation dialog, and the screen stays open
        // until the dialog is answered.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(choose.isFinishing());
    }
}
