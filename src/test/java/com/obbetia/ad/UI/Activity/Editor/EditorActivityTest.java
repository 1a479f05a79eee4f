/*
 * Drives EditorActivity through its UI to build works from text, images, backgrounds, media, web
 * pages and streams, to manage pages and undo steps, and to preview. It then checks what a save
 * sends to the server. newWork opens the editor, choose completes the material chooser the editor
 * started for a result, and menu picks save or preview from the popup. After a save, the
 * assertions read the first works record. pages(0) gives its pages, and prop's path object maps
 * each element's path string to the id of the material it came from.
 */
package com.obbetia.ad.UI.Activity.Editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.Home.TemplatePreviewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Scanner;
import java.util.stream.Collectors;

import unnamed.LoadingDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The editor adds pages and elements, saves a draft and opens it again. */
public class EditorActivityTest extends EditorSteps {

    /**
     * The adapter holds one entry more than there are pages; a new work has one page, so its
     * adapter reports 2.
     */
    private static int pageCount(Activity editor) {
        return ((ViewPager) editor.findViewById(R.id.editor_wrap)).getAdapter().getCount() - 1;
    }

    @Test
    public void aDraftWithStyledTextAndAnImageIsSavedAndOpensAgain() throws Exception {
        // The 4 given to signIn comes back as the work's belong value asserted below.
        account = signIn("zhangsan", 4);
        long image = material(2, "海报.png", null);
        EditorActivity editor = newWork("春季促销", 1);
        click(editor, R.id.editor_material_text);
        enterText("大促");
        Dialog text = dialog();
        tap(text.findViewById(R.id.editor_text_typeface_tab));
        RecyclerView fonts = list(text, R.id.editor_text_typeface_list);
        // The first of the four fonts is the one saved as fontFamily FangSong.
        assertEquals(4, fonts.getChildCount());
        assertEquals("仿宋", ((TextView) fonts.getChildAt(0).findViewById(R.id.editor_typeface_item_text)).getText().toString());
        tap(fonts.getChildAt(0));
        // The swatch at index 5 is saved as the colour #ff0000.
        tap(list(text, R.id.editor_text_color_wrap).getChildAt(5));
        tap(text.findViewById(R.id.editor_text_ok));
        click(editor, R.id.editor_material_img);
        choose(editor, 0);
        tap(dialog().findViewById(R.id.editor_img_ok));
        menu(editor, R.id.publish_menu_save);

        assertEquals("保存成功", toast());
        assertTrue(editor.isFinishing());
        JSONObject works = server.all("works").get(0);
        assertEquals("春季促销", works.getString("name"));
        assertEquals("4", works.getString("belong"));
        // Ratio 1 gives 1080*1920, and ratio 0 in the backgrounds test gives 1920*1080.
        assertEquals("1080*1920", works.getString("dpi"));
        JSONArray elements = pages(0).getJSONObject(0).getJSONArray("arr");
        JSONObject textObj = elements.getJSONObject(0).getJSONObject("obj");
        assertEquals("大促", textObj.getString("text"));
        assertEquals("FangSong", textObj.getString("fontFamily"));
        assertEquals("#ff0000", textObj.getString("color"));
        String imagePath = elements.getJSONObject(1).getJSONObject("obj").getString("path");
        // The element's path string is a key in prop.path, and its value must be the image
        // material's id.
        assertEquals(image, JSONObject.parseObject(works.getString("prop")).getJSONObject("path").getLongValue(imagePath));

        // Reopens the saved work with mode 1 and its worksId, the same extras the other reopening
        // tests use.
        EditorActivity again = open(EditorActivity.class, new Intent().putExtra("name", "春季促销").putExtra("mode", 1)
                .putExtra("sizeMode", 0).putExtra("ratio", 1).putExtra("worksId", works.getLongValue("id")));
        assertEquals(1, pageCount(again));
        assertTrue(visibleTexts(again).contains("大促"));
        // The two children are the text element and the image element.
        assertEquals(2, ((ViewGroup) again.findViewById(R.id.editor_page_container)).getChildCount());
        // After reopening, no loading dialog may still be showing.
        assertTrue("a loading dialog stays on screen", ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
    }

    @Test
    public void anImageAfterAFolderOfTheLibraryCanBeChosen() throws Exception {
        account = signIn("zhangsan", 4);
        server.find("material", "id", material(2, "活动", null)).put("type", 0); // a folder of the image library
        material(2, "a.png", null);
        long second = material(2, "b.png", null);
        EditorActivity editor = newWork("门店", 1);
        click(editor, R.id.editor_material_img);
        choose(editor, 4); // the folder, two fillers that end its row, then the images
        tap(dialog().findViewById(R.id.editor_img_ok));
        menu(editor, R.id.publish_menu_save);

        JSONObject works = server.all("works").get(0);
        String imagePath = pages(0).getJSONObject(0).getJSONArray("arr").getJSONObject(0).getJSONObject("obj").getString("path");
        // Index 4 passes the folder at 0, the fillers at 1 and 2 and a.png at 3, so the saved id
        // must be b.png's.
        assertEquals(second, JSONObject.parseObject(works.getString("prop")).getJSONObject("path").getLongValue(imagePath));
    }

    @Test
    public void backgroundsMediaWebPagesAndStreamsGoIntoThePage() throws Exception {
        account = signIn("zhangsan", 4);
        long background = material(1, "底图.png", null);
        long video = material(4, "片头.mp4", "00:00:20");
        long music = material(3, "配乐.mp3", "00:03:00");
        long web = material(6, "官网", null);
        long stream = material(7, "直播", null);
        EditorActivity editor = newWork("门店", 0);
        click(editor, R.id.editor_material_back);
        Dialog back = dialog();
        // The swatch at index 3 is applied to the page at once, before the dialog is confirmed.
        tap(((ViewGroup) back.findViewById(R.id.editor_back_color_list)).getChildAt(3).findViewById(R.id.color_list_color));
        assertEquals(Color.parseColor("#2938B3"), ((ColorDrawable) editor.findViewById(R.id.editor_page_container).getBackground()).getColor());
        tap(back.findViewById(R.id.editor_back_img_tab));
        tap(back.findViewById(R.id.editor_back_img_add));
        choose(editor, 0);
        tap(back.findViewById(R.id.editor_back_ok));
        click(editor, R.id.editor_material_video);
        choose(editor, 0);
        tap(dialog().findViewById(R.id.editor_video_ok));
        click(editor, R.id.editor_material_music);
        choose(editor, 0);
        tap(dialog().findViewById(R.id.editor_music_ok));
        // Web pages and streams are added straight from the chooser, with no confirming dialog.
        click(editor, R.id.editor_material_page);
        choose(editor, 0);
        click(editor, R.id.editor_material_stream);
        choose(editor, 0);
        menu(editor, R.id.publish_menu_save);

        JSONObject works = server.all("works").get(0);
        assertEquals("1920*1080", works.getString("dpi"));
        assertEquals("00:00:35", works.getString("period"));
        JSONObject page = pages(0).getJSONObject(0);
        JSONObject path = JSONObject.parseObject(works.getString("prop")).getJSONObject("path");
        assertEquals(background, path.getLongValue(page.getJSONObject("obj").getString("path")));
        assertEquals(music, path.getLongValue(page.getJSONArray("music").getString(0)));
        JSONArray elements = page.getJSONArray("arr");
        // The elements are saved in the order they were added: video, web page, stream.
        long[] ids = {video, web, stream};
        String[] classes = {"modelvideo", "modelWebPage", "modelStream"};
        for (int i = 0; i < 3; i++) {
            assertEquals(classes[i], elements.getJSONObject(i).getString("classes"));
            assertEquals(ids[i], path.getLongValue(elements.getJSONObject(i).getJSONObject("obj").getString("path")));
        }
        // The web element's html must carry the chosen material's path.
        assertTrue(elements.getJSONObject(1).getJSONObject("obj").getString("html").contains("/files/0/官网"));
    }

    @Test
    public void pagesAreInsertedCopiedDeletedAndSorted() throws Exception {
        account = signIn("zhangsan", 4);
        EditorActivity editor = newWork("两页", 1);
        click(editor, R.id.editor_material_text);
        enterText("首页");
        tap(dialog().findViewById(R.id.editor_text_ok));
        click(editor, R.id.editor_page_manage_btn);
        // Deleting the only page is refused with a toast.
        click(editor, R.id.editor_page_manage_delete);
        assertEquals("最少需保留一页", toast());
        click(editor, R.id.editor_page_manage_insert);
        click(editor, R.id.editor_material_text);
        enterText("次页");
        tap(dialog().findViewById(R.id.editor_text_ok));
        // Copy gives 3 pages, and deleting the current one brings them back to 2.
        click(editor, R.id.editor_page_manage_copy);
        assertEquals(3, pageCount(editor));
        click(editor, R.id.editor_page_manage_delete);
        assertEquals(2, pageCount(editor));

        click(editor, R.id.editor_page_manage_sort);
        Dialog sort = dialog();
        // Deleting a thumbnail and then cancelling the sort dialog leaves both pages.
        tap(list(sort, R.id.editor_page_sort_list).getChildAt(0).findViewById(R.id.editor_page_sort_item_delete));
        tap(sort.findViewById(R.id.editor_page_sort_cancel));
        assertEquals(2, pageCount(editor));
        click(editor, R.id.editor_page_manage_sort);
        RecyclerView thumbnails = list(dialog(), R.id.editor_page_sort_list);
        View first = thumbnails.getChildAt(0);
        // Drags the first thumbnail 20 px past the right edge of the second; the order saved after
        // ok is asserted below.
        drag(thumbnails, first.getLeft() + first.getWidth() / 2f, first.getTop() + first.getHeight() / 2f,
                thumbnails.getChildAt(1).getRight() + 20);
        tap(dialog().findViewById(R.id.editor_page_sort_ok));
        menu(editor, R.id.publish_menu_save);
        JSONArray saved = pages(0);
        assertEquals(2, saved.size());
        assertEquals("首页", saved.getJSONObject(0).getJSONArray("arr").getJSONObject(0).getJSONObject("obj").getString("text"));
        assertEquals("次页", saved.getJSONObject(1).getJSONArray("arr").getJSONObject(0).getJSONObject("obj").getString("text"));
    }

    @Test
    public void theSavedPlayTimeIsTheSumOfThePagesTimesAfterSettingCopyingAndReopening() throws Exception {
        account = signIn("zhangsan", 4);
        EditorActivity editor = newWork("时长", 1);
        click(editor, R.id.editor_page_manage_btn);
        click(editor, R.id.editor_page_manage_time);
        // Sets the current page to 40 s, which the copy repeats. The inserted page keeps 00:00:15,
        // so the period is 15 + 40 + 40 = 95 s, which is 00:01:35.
        pick("second", 40);
        click(editor, R.id.editor_page_manage_copy);
        click(editor, R.id.editor_page_manage_insert);
        menu(editor, R.id.publish_menu_save);
        JSONArray saved = pages(0);
        // The times are sorted because this test does not check the page order.
        assertEquals("[00:00:15, 00:00:40, 00:00:40]", saved.stream().map(p -> ((JSONObject) p).getString("time")).sorted().collect(Collectors.toList()).toString());
        assertEquals("00:01:35", server.all("works").get(0).getString("period"));

        EditorActivity again = open(EditorActivity.class, new Intent().putExtra("name", "时长").putExtra("mode", 1)
                .putExtra("sizeMode", 0).putExtra("ratio", 1).putExtra("worksId", server.all("works").get(0).getLongValue("id")));
        // Saving the reopened work creates a second works record, and its period must match the
        // first.
        menu(again, R.id.publish_menu_save);
        assertEquals("00:01:35", server.all("works").get(1).getString("period"));
    }

    /** A long press on a thumbnail, then a move to the right, as a finger drags it. */
    private void drag(View list, float x, float y, float toX) {
        // Every event keeps the same down time. The 1000 ms pass holds the press long enough for a
        // long press before the thumbnail moves.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        passTime(1000);
        for (int i = 1; i <= 10; i++) {
            // Ten equal steps; from x 100 to 300 the moves go to 120, 140, and so on up to 300,
            // settling after each.
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + (toX - x) * i / 10, y, 0));
            settle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, y, 0));
        passTime(1000);
    }

    @Test
    public void stepsGoBackAndForward() throws Exception {
        account = signIn("zhangsan", 4);
        EditorActivity editor = newWork("步骤", 1);
        click(editor, R.id.editor_page_manage_btn);
        click(editor, R.id.editor_page_manage_insert);
        // Undoing the insert goes back to one page; the second undo has nothing left and gives a
        // toast.
        click(editor, R.id.editor_last_step);
        assertEquals(1, pageCount(editor));
        click(editor, R.id.editor_last_step);
        assertEquals("已经是第一步了", toast());
        // Redo restores the inserted page; a second redo gives a toast.
        click(editor, R.id.editor_next_step);
        assertEquals(2, pageCount(editor));
        click(editor, R.id.editor_next_step);
        assertEquals("已经是最后一步了", toast());
    }

    @Test
    public void thePreviewShowsTheWorkTheStandInKeeps() throws Exception {
        account = signIn("zhangsan", 4);
        EditorActivity editor = newWork("预览", 1);
        click(editor, R.id.editor_material_text);
        enterText("看看");
        tap(dialog().findViewById(R.id.editor_text_ok));
        menu(editor, R.id.publish_menu_preview);
        Activity preview = next(editor);
        assertEquals(TemplatePreviewActivity.class, preview.getClass());
        String url = preview.getIntent().getStringExtra("url");
        // Reads the whole preview page, which must contain the text just added.
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("看看"));
        }
        // A preview saves no work.
        assertTrue(server.all("works").isEmpty());
    }

    @Test
    public void aMissingWorkOrAnEmptyChoiceIsRefused() throws Exception {
        account = signIn("zhangsan", 4);
        // No work has been saved in this test, so worksId 99 finds none and the editor closes
        // after the toast.
        EditorActivity editor = open(EditorActivity.class, new Intent().putExtra("name", "旧作").putExtra("mode", 1)
                .putExtra("sizeMode", 0).putExtra("ratio", 1).putExtra("worksId", 99L));
        assertEquals("获取数据失败作品不存在", toast());
        assertTrue(editor.isFinishing());

        editor = newWork("空选", 1);
        click(editor, R.id.editor_material_img);
        // The chooser is started without tapping any material, so confirming it is refused with a
        // toast.
        Activity chooser = forResult(editor);
        click(chooser, R.id.layout_right_text);
        assertEquals("请选择图片", toast());
    }
}
