/*
 * A search input screen that keeps past queries as labels in SearchLabelStore. Submitting a
 * non-empty query removes any stored label with the same text, saves a new label and moves the
 * query to the front of the history view. It then opens SearchResultActivity with the keyword and
 * finishes. At start-up, up to ten stored labels are shown. Tapping a history label submits it
 * again, and tapping the clear text wipes both the store and the view.
 */
package com.obbetia.ad.UI.Activity.Home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obbetia.ad.Model.AdSearchLabel;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.LabelsView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.SearchLabelStore;
import unnamed.ToastUtils;

public class SearchActivity extends BaseActivity{

    private static final String logTag = "SearchActivity";

    private SearchView searchView;
    private ImageButton closeButton;
    private TextView historyEmptyText;
    private LabelsView hotLabels;
    private LabelsView historyLabels;

    private List<String> historyList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
    }

    private void initViews(){
        searchView = (SearchView)findViewById(R.id.search_input);
        SearchView.SearchAutoComplete searchInput = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
        searchInput.setTextColor(getResources().getColor(R.color.input_text_gray));
        searchInput.setTextSize(14f);
        closeButton = (ImageButton)findViewById(R.id.search_close);
        historyEmptyText = (TextView)findViewById(R.id.search_history_empty);
        hotLabels = (LabelsView)findViewById(R.id.search_hot_label);
        historyLabels = (LabelsView)findViewById(R.id.search_history_label);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty query only shows a toast; nothing is stored and no screen is opened.
                if(!query.equals("")){
                    //插入到记录
                    List<AdSearchLabel> labels = SearchLabelStore.loadLabels();
                    AdSearchLabel label = new AdSearchLabel();
                    long id;
                    // The new id is the first stored label's id plus one, or 0 when nothing is
                    // stored; for example, a first label with id 5 gives id 6.
                    if(labels.size()>0){
                        id = labels.get(0).getId();
                        id++;
                    }else
                        id = 0L;
                    label.setId(id);
                    label.setText(query);
                    // A new label is stored with used time -1.
                    label.setUsedTime(-1);

                    // Removes every stored label whose text equals the query, from both the store
                    // and the loaded list, so the query is saved only once. historyList is then
                    // rebuilt from all remaining labels, not just the first ten.
                    Iterator<AdSearchLabel> it = labels.iterator();
                    while(it.hasNext()){
                        AdSearchLabel tmp = it.next();
                        if(query.equals(tmp.getText())){
                            SearchLabelStore.deleteLabel(tmp);
                            it.remove();
                            //更新history显示列表
                            historyList = toKeywords(labels);
                        }
                    }
                    SearchLabelStore.saveLabel(label);
                    // Drops the last entry before the new one is added at the front; for example,
                    // 11 entries become 10 and then 11 again.
                    if(historyList.size()>10){
                        historyList.remove(historyList.size()-1);
                    }
                    historyList.add(0,query);
                    historyLabels.setLabels(historyList);
                    // Passing false to setQuery clears the box without submitting again.
                    searchView.setQuery("",false);
                    Intent intent = new Intent(SearchActivity.this,SearchResultActivity.class);
                    intent.putExtra("keyword",query);
                    startActivity(intent);
                    // Finishing here means that going back from the results does not return to
                    // this screen.
                    finish();
                }else{
                    ToastUtils.showShortToast(getResources().getText(R.string.toast_input_null).toString());
                }
                //点击完成触发
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                //改变触发
                return false;
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the first ten stored labels are shown.
        List<AdSearchLabel> labels = SearchLabelStore.loadLabels();
        if(labels.size()>10)
            labels = labels.subList(0,10);
        historyList = toKeywords(labels);
        // setLabels is called only when there is at least one label.
        if(labels.size()>0){
            historyLabels.setLabels(historyList);
        }
        historyLabels.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                // Passing true to setQuery submits the query, so picking a label runs
                // onQueryTextSubmit with that text.
                searchView.setQuery(data.toString(),true);
            }
        });

        historyEmptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the history in memory, in the store and in the view together, so none of
                // them keeps old entries.
                historyList.clear();
                SearchLabelStore.deleteAllLabels();
                historyLabels.clearLabels();

            }
        });
    }

    /**
     * Collects the text of each label, keeping the order of the list it is given.
     */
    private List<String> toKeywords(List<AdSearchLabel> labels){
        List<String> list = new ArrayList<>();
        for(int i = 0 ; i<labels.size();i++){
            list.add(labels.get(i).getText());
        }
        return list;
    }
}
