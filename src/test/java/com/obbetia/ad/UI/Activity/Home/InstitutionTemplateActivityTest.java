/*
 * Drives the institution-template screen through the WorksScreens helpers. A role-3 member sees
 * works flagged shared, gets a longer list after dragging past the end, and opens a detail whose
 * comment area is hidden. A role-4 user sees the no-permission text instead of the works.
 */
package com.obbetia.ad.UI.Activity.Home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The institution's templates, paged, and the no-permission text for a normal user. */
public class InstitutionTemplateActivityTest extends WorksScreens {

    @Test
    public void aMemberPagesThroughTheSharedTemplatesAndOpensOne() throws Exception {
        signIn("zhangsan", 3);
        JSONObject lisi = account("lisi");
        work(lisi, "Not shared");
        // Eleven shared works fill the first load, and lisi's unshared work must stay off the
        // list.
        for (int i = 0; i < 11; i++) work(lisi, "Shared " + i, "shared", true);
        Activity templates = open(InstitutionTemplateActivity.class, new Intent());
        RecyclerView list = list(templates, R.id.template_ins_body);
        assertEquals(11, list.getAdapter().getItemCount());
        assertFalse(visibleTexts(templates).contains("Not shared"));
        // The drag past the last card must raise the adapter's count from 11 to 12.
        dragAtEnd(list);
        assertEquals(12, list.getAdapter().getItemCount());

        // Scrolling back and settling lays out position 0 again, because item() reads
        // findViewHolderForAdapterPosition, which only finds rows that are laid out.
        list.scrollToPosition(0);
        settle();
        item(templates, R.id.template_ins_body, 0).performClick();
        Activity detail = next(templates);
        assertTrue(visibleTexts(detail).contains("Shared 0"));
        // A detail opened from the institution list hides its comment area.
        assertEquals(View.GONE, detail.findViewById(R.id.templateDetail_comment_wrap).getVisibility());
    }

    @Test
    public void aNormalUserSeesTheNoPermissionText() throws Exception {
        signIn("zhangsan", 4);
        work(account("lisi"), "Shared", "shared", true);
        Activity templates = open(InstitutionTemplateActivity.class, new Intent());
        assertTrue(visibleTexts(templates).contains("您没有查看机构模板的权限"));
        assertFalse(visibleTexts(templates).contains("Shared"));
    }
}
