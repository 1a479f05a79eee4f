/*
 * Checks the template detail screen reached from the home list. It covers the comment count and
 * texts, and adding a comment through the add screen and its returned result. It also covers
 * collecting and cancelling, and opening the editor or the full-screen preview with the template's
 * data. Further tests check the refusals for an empty comment, one's own template, a custom size
 * and an unknown session. detailFromHome() opens MainActivity and taps a home card, and text()
 * reads a TextView.
 */
package com.obbetia.ad.UI.Activity.Home;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.Editor.EditorActivity;
import com.obbetia.ad.UI.Activity.MainActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A template's detail: comments, adding one, collecting, previewing and using it. */
public class TemplateDetailActivityTest extends WorksScreens {

    @Test
    public void theDetailShowsTheCommentsAndTakesANewOne() throws Exception {
        signIn("zhangsan", 4);
        JSONObject lisi = account("lisi");
        JSONObject sale = work(lisi, "Spring sale", "open", true);
        JSONObject comment = new JSONObject();
        comment.put("worksId", sale.get("id"));
        comment.put("accountId", lisi.get("id"));
        comment.put("comment", "Nice");
        // A comment record with worksId, accountId and its text is enough for the detail to count
        // it and show it.
        server.insert("comment", comment);
        Activity detail = detailFromHome();
        assertEquals("1", text(detail, R.id.templateDetail_commentNum));
        assertTrue(visibleTexts(detail).contains("Nice"));

        click(detail, R.id.templateDetail_commentAdd);
        Activity add = next(detail);
        type(add, R.id.add_comment_input, "Great colours");
        click(add, R.id.layout_right_text);
        assertEquals("评论成功", toast());
        assertTrue(add.isFinishing());
        // returnResult hands the finished add screen's result back to the detail. Only after it
        // does the detail show a count of 2, the new text and the commenter zhangsan.
        returnResult(detail, add);
        assertEquals("2", text(detail, R.id.templateDetail_commentNum));
        assertTrue(visibleTexts(detail).contains("Great colours"));
        assertTrue(visibleTexts(detail).contains("zhangsan"));
    }

    @Test
    public void collectingShowsAmongTheCollectedWorksAndCancellingUndoesIt() throws Exception {
        JSONObject me = signIn("zhangsan", 4);
        work(account("lisi"), "Spring sale", "open", true);
        Activity detail = detailFromHome();
        click(detail, R.id.templateDetail_collect);
        assertEquals("收藏成功", toast());
        assertEquals("1", text(detail, R.id.templateDetail_collectNum));
        // The collected list (type 1) shows the work just collected.
        Activity collected = open(MyWorkListActivity.class, new Intent().putExtra("type", 1));
        assertTrue(visibleTexts(collected).contains("Spring sale"));

        // Collecting again toggles it off and removes my id from the stored collectors.
        click(detail, R.id.templateDetail_collect);
        assertEquals("取消收藏成功", toast());
        assertEquals("0", text(detail, R.id.templateDetail_collectNum));
        // get(0) is Spring sale, the only work stored at this point.
        assertFalse(server.all("works").get(0).getJSONArray("collectors").contains(me.get("id")));

        work(me, "Mine", "open", true);
        // detailFromHome(1) opens the second home card, expected to be my own work Mine.
        // Collecting one's own template is refused.
        detail = detailFromHome(1);
        click(detail, R.id.templateDetail_collect);
        assertEquals("当前模板不可收藏", toast());
    }

    @Test
    public void useOpensTheEditorOnTheTemplateAndFullScreenPreviewsIt() throws Exception {
        signIn("zhangsan", 4);
        JSONObject lisi = account("lisi");
        // A ratio of 1 and a dpi of 1080*1920 give a portrait template. prop holds the editor's
        // canvas data, and path is the page the preview loads.
        JSONObject sale = work(lisi, "Spring sale", "open", true, "ratio", "1", "dpi", "1080*1920", "path", "http://127.0.0.1:1/sale.html",
                "prop", "{\"canvasWidth\":432,\"path\":{},\"arr\":[]}");
        Activity detail = detailFromHome();
        click(detail, R.id.templateDetail_use);
        Intent editor = shadowOf(detail).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("Spring sale", editor.getStringExtra("name"));
        // The editor intent carries mode 1, sizeMode 0, ratio 1 and the work's id.
        assertEquals(1, editor.getIntExtra("mode", 0));
        assertEquals(0, editor.getIntExtra("sizeMode", -1));
        assertEquals(1, editor.getIntExtra("ratio", 0));
        assertEquals(sale.getLongValue("id"), editor.getLongExtra("worksId", -1));
        assertFalse(start(editor).isFinishing()); // it opened on the template's pages

        click(detail, R.id.templateDetail_full);
        Activity preview = next(detail);
        assertEquals(TemplatePreviewActivity.class, preview.getClass());
        WebView web = preview.findViewById(R.id.preview_web);
        // The SDK WebView holds a platform WebView as its first child, and that child's last
        // loaded URL must be the template's path.
        assertEquals("http://127.0.0.1:1/sale.html", shadowOf((android.webkit.WebView) web.getChildAt(0)).getLastLoadedUrl());

        // With dpi 1280*720, Use is refused with a toast instead of opening the editor.
        sale.put("dpi", "1280*720");
        detail = detailFromHome();
        click(detail, R.id.templateDetail_use);
        assertEquals("手机端不支持打开自定义宽高作品", toast());
    }

    @Test
    public void anEmptyCommentIsRefusedAndARefusedTokenLogsOut() throws Exception {
        signIn("zhangsan", 4);
        work(account("lisi"), "Spring sale", "open", true);
        Activity detail = detailFromHome();
        click(detail, R.id.templateDetail_commentAdd);
        Activity add = next(detail);
        // Submitting an empty input is refused before any comment is stored.
        click(add, R.id.layout_right_text);
        assertEquals("请输入评论内容", toast());
        assertTrue(server.all("comment").isEmpty());

        // Clearing the sessions makes the saved token unknown. The next request is refused as an
        // expired login, and nothing is stored.
        server.all("session").clear();
        type(add, R.id.add_comment_input, "Great");
        click(add, R.id.layout_right_text);
        assertEquals("登陆过期，请重新登陆", toast());
        assertTrue(server.all("comment").isEmpty());
    }

    private Activity detailFromHome() throws Exception {
        return detailFromHome(0);
    }

    /**
     * Opens a fresh MainActivity, taps the home card at the given position and returns the screen
     * it started.
     */
    private Activity detailFromHome(int position) throws Exception {
        Activity main = open(MainActivity.class, new Intent());
        item(main, R.id.home_body, position).performClick();
        return next(main);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
