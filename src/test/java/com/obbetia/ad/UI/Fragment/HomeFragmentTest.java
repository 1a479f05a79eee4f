/*
 * Tests the home tab of MainActivity, building on WorksScreens helpers that seed accounts and
 * works on the fake server and read the visible texts. One test shows that an open work by another
 * account is listed and opens its template detail, while the work given belong 4 is not listed;
 * another pages the list with a footer and reloads page one on pull. The title's buttons are
 * checked to start search, institution templates and my works, and a final test covers a refused
 * token and a failed load recovered by the reload button.
 */
package com.obbetia.ad.UI.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.Home.InstitutionTemplateActivity;
import com.obbetia.ad.UI.Activity.Home.MyWorkActivity;
import com.obbetia.ad.UI.Activity.Home.SearchActivity;
import com.obbetia.ad.UI.Activity.Home.TemplateDetailActivity;
import com.obbetia.ad.UI.Activity.Home.WorksScreens;
import com.obbetia.ad.UI.Activity.LoginAndRegister.LoginActivity;
import com.obbetia.ad.UI.Activity.MainActivity;
import com.obbetia.ad.okgo.db.CacheManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab lists the community's templates and opens the works screens. */
public class HomeFragmentTest extends WorksScreens {

    @Test
    public void homeListsTheCommunityTemplatesAndOpensOne() throws Exception {
        signIn("zhangsan", 4);
        JSONObject lisi = account("lisi");
        work(lisi, "Spring sale", "open", true, "describe", "Flowers");
        work(lisi, "Own draft", "belong", "4");
        Activity main = open(MainActivity.class, new Intent());
        assertTrue(visibleTexts(main).contains("Spring sale"));
        assertFalse(visibleTexts(main).contains("Own draft"));

        // Item 0 is the listed work; its detail shows the description and author name seeded
        // above.
        item(main, R.id.home_body, 0).performClick();
        Activity detail = next(main);
        assertEquals(TemplateDetailActivity.class, detail.getClass());
        assertEquals("Flowers", text(detail, R.id.templateDetail_description));
        assertEquals("lisi", text(detail, R.id.templateDetail_author));
    }

    @Test
    public void dragAtTheEndLoadsTheNextPageAndPullReloadsTheFirst() throws Exception {
        signIn("zhangsan", 4);
        JSONObject lisi = account("lisi");
        for (int i = 0; i < 12; i++) work(lisi, "Work " + i, "open", true);
        Activity main = open(MainActivity.class, new Intent());
        RecyclerView list = list(main, R.id.home_body);
        assertEquals(11, list.getAdapter().getItemCount()); // ten and the footer

        // Dragging at the end requests page two; its two works plus the footer give 13 items.
        dragAtEnd(list);
        assertEquals(13, list.getAdapter().getItemCount());
        list.scrollToPosition(12); // the page may come in after the fling has stopped
        passTime(100);
        assertTrue(visibleTexts(main).contains("Work 11"));
        // The footer now shows the no-more text.
        assertTrue(visibleTexts(main).contains(main.getString(R.string.load_none)));

        // Renaming the first stored work on the server shows only after page one is loaded again.
        server.all("works").get(0).put("name", "Renamed");
        list.scrollToPosition(0);
        // Back at the top and settled, the pull reloads page one: ten plus the footer, with the
        // renamed work.
        settle();
        pull(main.findViewById(R.id.home_refresh));
        assertEquals(11, list.getAdapter().getItemCount());
        assertTrue(visibleTexts(main).contains("Renamed"));
    }

    @Test
    public void theTitleOpensSearchInstitutionTemplatesAndMyWorks() throws Exception {
        signIn("zhangsan", 4);
        Activity main = open(MainActivity.class, new Intent());
        click(main, R.id.layout_left_img);
        // Each started call consumes the next started intent, so class names are read one tap at a
        // time.
        assertEquals(SearchActivity.class.getName(), started(main));
        click(main, R.id.layout_right_img);
        // The right image only opens the classes menu; its entries start the screens, and it is
        // opened again before the second entry.
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_title_classes).getVisibility());
        click(main, R.id.home_title_classes_institution);
        assertEquals(InstitutionTemplateActivity.class.getName(), started(main));
        click(main, R.id.layout_right_img);
        click(main, R.id.home_title_classes_mine);
        assertEquals(MyWorkActivity.class.getName(), started(main));
    }

    @Test
    public void aRefusedTokenLogsOutAndAFailedLoadOffersReload() throws Exception {
        Activity main = open(MainActivity.class, new Intent());
        // With no sign-in the token is refused, so opening MainActivity toasts and starts
        // LoginActivity.
        assertEquals("登陆过期，请重新登陆", toast());
        assertEquals(LoginActivity.class.getName(), started(main));

        signIn("zhangsan", 4);
        work(account("lisi"), "Spring sale", "open", true);
        // Clearing the okgo cache before pointing at an unreachable address makes the load fail
        // rather than show cached works.
        CacheManager.getInstance().clear();
        System.setProperty("com.obbetia.ad.server", "http://127.0.0.1:1");
        main = open(MainActivity.class, new Intent());
        assertEquals("获取节目列表失败", toast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_data_none).getVisibility());

        // Restoring the fake server's address lets the reload button fetch the work.
        System.setProperty("com.obbetia.ad.server", server.url());
        click(main, R.id.home_data_none_reload);
        assertTrue(visibleTexts(main).contains("Spring sale"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the class name of the next intent the activity started, taken from its Robolectric
     * shadow.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
