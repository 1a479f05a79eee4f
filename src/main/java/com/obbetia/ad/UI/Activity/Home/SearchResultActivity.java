/*
 * Shows search results for a keyword passed in the launching intent, as a two-column staggered
 * grid filled page by page from a remote works endpoint. onCreate reads the keyword, binds views,
 * builds the grid and adapter, then requests the first page while a loading layout is shown.
 * Scrolling to the last item while dragging requests further pages, and the offset, hasMore and
 * loading fields keep these requests in order. Each response appends items to the templates list
 * that the adapter shares and updates the footer. Tapping an item opens its detail screen.
 */
package com.obbetia.ad.UI.Activity.Home;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.Model.AdWorks.AdHomeTemplate;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Adapter.HomeRecyclerStaggeredView;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.HttpParams;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.base.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;

public class SearchResultActivity extends BaseActivity {
    private static final String TAG = "SearchResultActivity";

    private StaggeredGridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * The same list object is handed to the adapter, so it is appended to and never replaced, and
     * the adapter is notified after each change.
     */
    private List<AdHomeTemplate> templates = new ArrayList<>();

    private HomeRecyclerStaggeredView adapter;

    private int width, height;

    /**
     * Number of items received so far; it is sent as the start of the next request.
     */
    private int offset = 0;
    private boolean hasMore = true;
    /**
     * Set when a later page is requested and cleared when that response ends, so repeated drags
     * send only one request at a time.
     */
    private boolean loading = false;
    private TextView footerText;
    private ProgressBar footerProgress;

    private LinearLayout noneLayout;
    private LinearLayout loadLayout;

    private String keyword;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        // The keyword must be read before initViews, which copies it into the search field.
        // initViews must also run before initRecyclerView because it assigns recyclerView, width
        // and height.
        keyword = getIntent().getStringExtra("keyword");
        initViews();
        initRecyclerView();
        showLoading();
        loadPage(1);
    }

    /**
     * Adds 12 px on every side of each item, so two neighbouring items end up 24 px apart and
     * items at the edge sit 12 px in.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        SpacesItemDecoration(int space) {
            this.spacing = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            outRect.top = spacing;
        }
    }

    /**
     * The page argument only tells the first load apart from later ones. The window actually
     * requested comes from offset, with 10 items per request and every filter id set to 0.
     */
    private void loadPage(final int page) {
        HttpParams params = new HttpParams();
        params.put("start", offset);
        params.put("length", 10);
        params.put("keyword", keyword);
        params.put("timeId", 0);
        params.put("ratioId", 0);
        params.put("tradeId", 0);
        params.put("festivalId", 0);
        final String url = "http://api.example/wp/mobile/community/works";
        // The saved token is sent as the authorization header, or an empty string if none is
        // stored. Tagging the request with this activity lets onDestroy cancel it.
        String token = (String) SharedPrefsUtils.getSharedPreference(SearchResultActivity.this, "token", "");
        OkGo.<String>get(url)
                .tag(this).headers("authorization", token).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Called first so the loading layout is hidden whatever the response holds.
                showResults();
                JSONObject resultsJson = JSON.parseObject(response.body());
                Integer code = resultsJson.getInteger("code");
                // Only code 10000 counts as success; any other code shows a toast with the
                // server's msg.
                if (code == 10000) {
                    JSONArray array = resultsJson.getJSONArray("obj");
                    List<AdHomeTemplate> results = JSONObject.parseArray(array.toJSONString(), AdHomeTemplate.class);
                    if (results.size() > 0) {
                        Log.e(TAG, "" + array.size());
                        // Example: a full first page of 10 moves offset to 10 and keeps hasMore
                        // true. A next page of 4 moves it to 14 and sets hasMore false.
                        offset += results.size();
                        templates.addAll(results);
                        // a short page means there is nothing more to load
                        if (results.size() < 10) {
                            Log.e(TAG, "in show none" + results.size());
                            footerText.setText(SearchResultActivity.this.getResources().getText(R.string.load_none));
                            hasMore = false;
                        } else {
                            footerText.setText(getResources().getText(R.string.load_more));
                            hasMore = true;
                        }
                        if (page == 1)
                            adapter.notifyDataSetChanged();
                        else {
                            // Start of the new block in the list. With 14 templates after adding 4
                            // results, the range inserted starts at 10 and has 4 items.
                            int currentPos = templates.size() - results.size();
                            adapter.notifyItemRangeInserted(currentPos, results.size());
                        }
                    } else {
                        // An empty first page switches to the empty-state layout. An empty later
                        // page only changes the footer text, and both cases stop further loads.
                        if (page == 1)
                            showNone();
                        else {
                            footerText.setText(getResources().getText(R.string.load_none));
                        }
                        hasMore = false;
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    ToastUtils.showShortToast("获取节目列表失败" + resultsJson.getString("msg"));
                    if (page == 1)
                        showNone();
                }
                // Reached on every success path, so the footer spinner is hidden and loading is
                // cleared even when the code was not 10000.
                footerProgress.setVisibility(View.GONE);
                loading = false;
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (response.getException() != null)
                    response.getException().printStackTrace();
                ToastUtils.showShortToast("获取节目列表失败");
                // On the first page showResults hides the loading layout and showNone then hides
                // the grid, which leaves only the empty state. On later pages the footer goes back
                // to the load-more text and loading is cleared, so the next drag retries the same
                // offset.
                if (page == 1) {
                    showResults();
                    showNone();
                } else {
                    Log.e(TAG,"in cancel progress");
                    footerText.setText(getResources().getText(R.string.load_more));
                    footerProgress.setVisibility(View.GONE);
                    loading = false;
                }
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * The three state helpers each change only some layouts: showLoading hides the other two,
     * while showResults does not touch the empty layout.
     */
    private void showNone() {
        recyclerView.setVisibility(View.GONE);
        noneLayout.setVisibility(View.VISIBLE);
    }

    private void showResults() {
        recyclerView.setVisibility(View.VISIBLE);
        loadLayout.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadLayout.setVisibility(View.VISIBLE);
        noneLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    private void initRecyclerView() {
        // Two vertical columns. GAP_HANDLING_NONE means items are not shuffled between spans to
        // fill gaps after changes.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HomeRecyclerStaggeredView(SearchResultActivity.this, templates, width, height);
        // The footer is inflated against the grid with attachToRoot false, so it gets the grid's
        // layout params without being added to it directly. The adapter then holds it.
        View footer = LayoutInflater.from(SearchResultActivity.this).inflate(R.layout.home_list_footer, recyclerView, false);
        footerText = (TextView) footer.findViewById(R.id.home_footer_text);
        footerProgress = (ProgressBar) footer.findViewById(R.id.home_footer_progress);

        adapter.addFooterView(footer);

        adapter.setOnItemClickListener(new HomeRecyclerStaggeredView.OnTemplateClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ImageView imageView = (ImageView) view.findViewById(R.id.home_item_img);
                Intent intent = new Intent(SearchResultActivity.this, TemplateDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("mode", 0);
                // The position indexes templates directly. The item is passed as a Serializable
                // together with mode 0.
                bundle.putSerializable("template_data", (Serializable) templates.get(position));
                intent.putExtras(bundle);
                // From API 21 the item's image is shared with the detail screen under the name
                // template_img. Older versions start it without a transition.
                if (Build.VERSION.SDK_INT > 20) {
                    String transitionName = "template_img";
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(SearchResultActivity.this, imageView, transitionName);
                    startActivity(intent, options.toBundle());
                } else {
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked only when a drag begins, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    int lastItemPos = layoutManager.getItemCount();
                    // This returns one last-visible position per column. Sorting takes the larger,
                    // so with 11 items and positions [9, 10], cur is 10, which is at least 11 - 1,
                    // and a load starts.
                    int[] lastPos = layoutManager.findLastVisibleItemPositions(null);
                    Arrays.sort(lastPos);
                    int cur = lastPos[lastPos.length - 1];
                    // load the next page once the last item is reached
                    if (cur >= lastItemPos - 1 && !loading && hasMore) {
                        loading = true;
                        footerText.setText(SearchResultActivity.this.getResources().getText(R.string.loading));
                        footerProgress.setVisibility(View.VISIBLE);
                        loadPage(2);
                    }
                    Log.d(TAG, "in scroll state" + cur + lastItemPos);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(12);
        recyclerView.addItemDecoration(itemDecoration);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(1000L);
        animator.setRemoveDuration(1000L);
        recyclerView.setItemAnimator(animator);
    }

    private void initViews() {
        // Both values fall back to -1 when not stored.
        width = (Integer) SharedPrefsUtils.getSharedPreference(SearchResultActivity.this,
                "defaultWidth", -1);
        height = (Integer) SharedPrefsUtils.getSharedPreference(SearchResultActivity.this,
                "defaultHeight", -1);

        ImageButton searchBack = (ImageButton) findViewById(R.id.search_result_back);
        searchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        EditText searchKeyword = (EditText) findViewById(R.id.search_result_search);
        searchKeyword.setText(keyword);
        ViewGroup.LayoutParams layoutParams = searchKeyword.getLayoutParams();
        // The field takes 70% of the stored width, so a width of 1080 gives 756. With the -1
        // fallback, integer division gives 0.
        layoutParams.width = width * 7 / 10;
        searchKeyword.setLayoutParams(layoutParams);
        // Tapping the field opens the search screen and closes this one rather than editing in
        // place.
        searchKeyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchResultActivity.this, SearchActivity.class);
                startActivity(intent);
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.search_result_body);
        noneLayout = (LinearLayout) findViewById(R.id.search_result_none);
        loadLayout = (LinearLayout) findViewById(R.id.search_result_load);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests that loadPage tagged with this activity.
        OkGo.getInstance().cancelTag(this);
    }
}
