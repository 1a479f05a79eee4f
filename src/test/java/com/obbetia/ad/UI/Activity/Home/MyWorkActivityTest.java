/*
 * Checks the My Works menu and its lists against works inserted on the server. Each menu row opens
 * a list whose title and names must match. A long press on a card opens an operations dialog, and
 * the tests assert each operation's toast and its effect on the stored work. names() wraps the
 * click-then-next sequence and operate() wraps the long-press-then-dialog sequence that the tests
 * repeat. Every test first signs in as zhangsan with role 3.
 */
package com.obbetia.ad.UI.Activity.Home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** My works, listed by kind, and each kind's operations. */
public class MyWorkActivityTest extends WorksScreens {

    @Test
    public void eachRowListsItsKindOfWorks() throws Exception {
        JSONObject me = signIn("zhangsan", 3);
        JSONObject lisi = account("lisi");
        // Each work is built to land in certain rows. Template is lisi's public work that Derived
        // points to by refId. Liked lists my id among its collectors. A belong of "4" makes a
        // draft, and the shared and open flags decide the shared, original and community rows.
        JSONObject template = work(lisi, "Template", "open", true);
        work(lisi, "Liked", "open", true, "collectors", JSONArray.parseArray("[" + me.get("id") + "]"));
        work(me, "Draft", "belong", "4");
        work(me, "Derived", "refId", template.get("id"));
        work(me, "Shared", "shared", true);
        work(me, "Public", "open", true);
        Activity menu = open(MyWorkActivity.class, new Intent());
        // Each expected list starts with the row's title and then gives the work names in list
        // order, after names() has dropped numeric and 免费 labels.
        assertEquals(List.of("使用过的作品", "Template"), names(menu, R.id.my_work_used));
        assertEquals(List.of("草稿箱", "Draft"), names(menu, R.id.my_work_draft));
        assertEquals(List.of("二次创作", "Derived"), names(menu, R.id.my_work_second));
        assertEquals(List.of("共享作品", "Shared"), names(menu, R.id.my_work_shared));
        assertEquals(List.of("我的收藏", "Liked"), names(menu, R.id.my_work_collect));
        // The originals row expects Shared and Public but not Draft or Derived, although all four
        // are mine.
        assertEquals(List.of("我的原创", "Shared", "Public"), names(menu, R.id.my_work_original));
        assertEquals(List.of("我的社区作品", "Public"), names(menu, R.id.my_work_community));
    }

    @Test
    public void anOriginalIsSharedPublishedAndSubmittedOnceEach() throws Exception {
        JSONObject me = signIn("zhangsan", 3);
        JSONObject mine = work(me, "Poster");
        // Type 2 opens the originals list, which holds only Poster, so operate() always acts on
        // it.
        Activity list = open(MyWorkListActivity.class, new Intent().putExtra("type", 2));
        operate(list, R.id.work_op_share);
        assertEquals("共享到机构成功", toast());
        assertEquals(true, mine.get("shared"));
        // Sharing a second time must be refused with its own toast.
        operate(list, R.id.work_op_share);
        assertEquals("该作品已经共享到机构了", toast());

        operate(list, R.id.work_op_publish);
        assertEquals("发布到社区成功", toast());
        assertEquals(true, mine.get("open"));

        operate(list, R.id.work_op_audit);
        assertEquals("提交审核成功", toast());
        // Submitting for audit sets auditStatus to 0, and a second submission is refused.
        assertEquals(0, mine.get("auditStatus"));
        operate(list, R.id.work_op_audit);
        assertEquals("该作品已经提交过审核了", toast());
    }

    @Test
    public void deletingFollowsTheKind() throws Exception {
        JSONObject me = signIn("zhangsan", 3);
        JSONObject lisi = account("lisi");
        work(me, "Draft", "belong", "4");
        // Type 6 lists drafts. Deleting the only draft leaves the empty text and removes the
        // record from the server.
        Activity drafts = open(MyWorkListActivity.class, new Intent().putExtra("type", 6));
        operate(drafts, R.id.work_op_delete);
        assertEquals("删除成功", toast());
        assertTrue(visibleTexts(drafts).contains("暂无作品"));
        assertNull(server.find("works", "name", "Draft"));

        JSONObject liked = work(lisi, "Liked", "open", true, "collectors", JSONArray.parseArray("[" + me.get("id") + "]"));
        // On the collected list (type 1) the delete operation cancels the collection, which
        // empties the work's collectors.
        operate(open(MyWorkListActivity.class, new Intent().putExtra("type", 1)), R.id.work_op_delete);
        assertEquals("取消收藏成功", toast());
        assertTrue(liked.getJSONArray("collectors").isEmpty());

        JSONObject planned = work(me, "Planned");
        JSONObject plan = new JSONObject();
        // A plan whose date list names the work by its id blocks deletion. Once the plan is
        // removed, the same delete succeeds.
        plan.put("planDateInfoList", JSONArray.parse("[{\"works\":[{\"id\":" + planned.get("id") + "}]}]"));
        server.insert("plan", plan);
        Activity originals = open(MyWorkListActivity.class, new Intent().putExtra("type", 2));
        operate(originals, R.id.work_op_delete);
        assertEquals("该作品被计划引用不可删除", toast());
        server.remove("plan", plan);
        operate(open(MyWorkListActivity.class, new Intent().putExtra("type", 2)), R.id.work_op_delete);
        assertEquals("删除成功", toast());
        assertFalse(server.all("works").contains(planned));
    }

    /** Opens a row of the menu and gives the list's title and names. */
    private List<String> names(Activity menu, int row) throws Exception {
        // Clicks the row, then reads the texts of the activity that the click started.
        click(menu, row);
        List<String> texts = visibleTexts(next(menu));
        // Drops the last visible text and filters out digits-only and 免费 labels, so [title,
        // Template, 3, 免费, X] becomes [title, Template].
        return texts.subList(0, texts.size() - 1).stream().filter(t -> !t.matches("\\d+|免费")).collect(java.util.stream.Collectors.toList());
    }

    /** A long press on the first work, then a tap on an operation of the dialog. */
    private void operate(Activity list, int operation) {
        // The long click opens the dialog, which is taken from Robolectric's latest dialog.
        // settle() lets the request and its toast finish before the caller asserts.
        item(list, R.id.my_work_list_body, 0).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(operation).performClick();
        settle();
    }
}
