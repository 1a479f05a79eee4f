/*
 * Checks the search screen. A submitted query is stored as a label, opens SearchResultActivity
 * listing the matching template names, and can be run again by tapping its label. A repeated query
 * is listed once, newest first, and the clear button empties both the labels and the store.
 * submit() drives the SearchView, and history() reads the LabelsView's children in order. The
 * label store is wiped before each test.
 */
package com.obbetia.ad.UI.Activity.Home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.View.LabelsView;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import unnamed.SearchLabelStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A search is kept in the history (greenDAO) and lists the matching templates. */
public class SearchActivityTest extends WorksScreens {

    @Before
    public void emptyHistory() {
        SearchLabelStore.deleteAllLabels(); // the database outlives a test
    }

    @Test
    public void aSearchIsKeptAndListsTheMatchingTemplates() throws Exception {
        signIn("zhangsan", 4);
        JSONObject lisi = account("lisi");
        work(lisi, "Spring sale", "open", true);
        work(lisi, "Autumn show", "open", true);
        Activity search = open(SearchActivity.class, new Intent());
        // Only Spring sale contains "sale", so Autumn show must not be listed.
        submit(search, "sale");
        Activity result = next(search);
        assertEquals(SearchResultActivity.class, result.getClass());
        assertTrue(visibleTexts(result).contains("Spring sale"));
        assertFalse(visibleTexts(result).contains("Autumn show"));

        // A new search screen loads its history from the store.
        search = open(SearchActivity.class, new Intent());
        assertEquals(List.of("sale"), history(search));
        ((LabelsView) search.findViewById(R.id.search_history_label)).getChildAt(0).performClick();
        // Tapping the first label runs its query again, and settle() lets the result screen start.
        settle();
        assertTrue(visibleTexts(next(search)).contains("Spring sale"));
    }

    @Test
    public void historyKeepsEachQueryOnceNewestFirstAndClears() throws Exception {
        signIn("zhangsan", 4);
        // Submitting a, b, a gives the history [a, b]: the repeated a moves to the front instead
        // of being listed twice.
        for (String query : new String[]{"a", "b", "a"}) submit(open(SearchActivity.class, new Intent()), query);
        Activity search = open(SearchActivity.class, new Intent());
        assertEquals(List.of("a", "b"), history(search));

        click(search, R.id.search_history_empty);
        // Clearing must empty both the labels on screen and the labels in the store.
        assertEquals(List.of(), history(search));
        assertTrue(SearchLabelStore.loadLabels().isEmpty());
    }

    @Test
    public void noMatchShowsTheEmptyPanel() throws Exception {
        signIn("zhangsan", 4);
        // A keyword that matches nothing shows the none panel on the result screen.
        Activity result = open(SearchResultActivity.class, new Intent().putExtra("keyword", "none"));
        assertEquals(android.view.View.VISIBLE, result.findViewById(R.id.search_result_none).getVisibility());
    }

    private void submit(Activity search, String query) {
        ((SearchView) search.findViewById(R.id.search_input)).setQuery(query, true);
        // setQuery with submit set to true fires the query listener as a user's search would.
        // settle() lets the screen it starts come up.
        settle();
    }

    private static List<String> history(Activity search) {
        LabelsView labels = search.findViewById(R.id.search_history_label);
        List<String> texts = new ArrayList<>();
        // Collects each label's text in child order, which is the order the screen shows.
        for (int i = 0; i < labels.getChildCount(); i++) texts.add(((TextView) labels.getChildAt(i)).getText().toString());
        return texts;
    }
}
