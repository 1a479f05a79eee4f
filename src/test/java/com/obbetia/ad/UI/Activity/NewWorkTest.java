/*
 * Checks MainActivity's new-work dialog through to the editor. A named work with the horizontal
 * ratio opens EditorActivity in landscape with the name in the name extra. An empty name or the
 * custom ratio is refused, and the default ratio opens the editor in portrait. tap settles after
 * each click, so toasts and started activities are in place for the next assertion.
 */
package com.obbetia.ad.UI.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.obbetia.ad.AppTest;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.Editor.EditorActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's new-work dialog opens the editor on a new work. */
public class NewWorkTest extends AppTest {

    /**
     * Clicking the new-program tab shows the dialog, which is taken as the latest dialog
     * Robolectric recorded.
     */
    private Dialog openDialog(MainActivity main) {
        click(main, R.id.new_program_tab);
        return ShadowDialog.getLatestDialog();
    }

    private void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        settle();
    }

    @Test
    public void aNamedLandscapeWorkOpensInTheEditor() throws Exception {
        signIn("zhangsan", 4);
        MainActivity main = open(MainActivity.class, new Intent());
        Dialog dialog = openDialog(main);
        ((TextView) dialog.findViewById(R.id.new_program_name)).setText("春季促销");
        tap(dialog, R.id.new_program_ratio_h);
        tap(dialog, R.id.new_program_ok);
        assertTrue(!dialog.isShowing());

        EditorActivity editor = (EditorActivity) next(main);
        assertEquals("春季促销", editor.getIntent().getStringExtra("name"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, editor.getRequestedOrientation());
        // For this new work the editor's pager holds two pages.
        assertEquals(2, ((ViewPager) editor.findViewById(R.id.editor_wrap)).getAdapter().getCount());
    }

    @Test
    public void anEmptyNameOrACustomSizeIsRefused() throws Exception {
        signIn("zhangsan", 4);
        MainActivity main = open(MainActivity.class, new Intent());
        Dialog dialog = openDialog(main);
        // With no name set, the refusal comes before any ratio is chosen.
        tap(dialog, R.id.new_program_ok);
        assertEquals("请输入作品名称", toast());

        ((TextView) dialog.findViewById(R.id.new_program_name)).setText("竖屏海报");
        tap(dialog, R.id.new_program_ratio_custom);
        tap(dialog, R.id.new_program_ok);
        assertEquals("暂不支持自定义宽高", toast());
        assertTrue(dialog.isShowing());
        // getNextStartedActivity removes the intent it returns, so the later next(main) sees only
        // what starts after the default ratio is chosen.
        assertNull(shadowOf(main).getNextStartedActivity());

        tap(dialog, R.id.new_program_ratio_default);
        tap(dialog, R.id.new_program_ok);
        EditorActivity editor = (EditorActivity) next(main);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, editor.getRequestedOrientation());
    }
}
