/*
 * Displays a paged two-column staggered grid of templates loaded from a remote endpoint, with
 * pull-to-refresh, load-more at the bottom of the list, and a filter panel. onCreateView builds
 * the views, registers a local broadcast receiver, sets up the recycler and footer, and then
 * requests the first page. loadTemplates is the only fetch path. Refresh, reload, filter changes
 * and the broadcast reset offset and hasMore and then call it with type 1 to replace the list.
 * Reaching the bottom calls it with type 2 to append. The fields offset, hasMore, loading,
 * sortOrder and the four filter ids carry query state from one request to the next, and
 * mainCategory and filterTab let the filter bar be redrawn when it is reopened.
 */
package com.obbetia.ad.UI.Fragment;

import android.app.ActivityOptions;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.Model.AdWorks.AdHomeTemplate;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.Home.InstitutionTemplateActivity;
import com.obbetia.ad.UI.Activity.Home.MyWorkActivity;
import com.obbetia.ad.UI.Activity.Home.SearchActivity;
import com.obbetia.ad.UI.Activity.Home.TemplateDetailActivity;
import com.obbetia.ad.UI.Adapter.HomeRecyclerStaggeredView;
import com.obbetia.ad.UI.View.TitleBar;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.cache.CacheMode;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.HttpParams;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.base.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AspectRatio;
import unnamed.RecentTimeRange;
import unnamed.Holiday;
import unnamed.Industry;
import unnamed.FilterListAdapter;
import unnamed.CommonUtils;
import unnamed.Logger;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;

/**
 * Acts as the click listener for the three header tabs, the four filter-category items and the
 * download and collect options. Fields are declared throughout the class body, not only at the
 * top.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "HomeFragment";
    /**
     * This same list instance is passed to the adapter in initRecycler, so loadTemplates changes
     * it in place and then notifies the adapter. Assigning a new list to this field would leave
     * the adapter showing the old one.
     */
    private List<AdHomeTemplate> templates = new ArrayList<>();
    private RadioButton baseRadio;
    private Button institutionButton;
    private Button mineButton;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout titleClassesLayout;
    private ProgressBar loadProgress;
    private LinearLayout noDataLayout;
    private StaggeredGridLayoutManager layoutManager;
    private HomeRecyclerStaggeredView templateAdapter;
    /**
     * Starts as TEMPLATE_BASE, and only the base radio button sets it. It decides whether opening
     * or closing the class bar also shows or hides filterLayout.
     */
    private TemplateType currentType = TemplateType.fromValue(1);

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.fragment_home, container, false);
        // The fragment stores the activity as its context. The request callbacks, the adapter and
        // the item clicks all use it.
        context = getActivity();
        // Both dimensions default to -1 when they are not in preferences. initViews scales them
        // into the class-group width and the filter-body height.
        screenWidth = (Integer) SharedPrefsUtils.getSharedPreference(context, "defaultWidth", -1);
        screenHeight = (Integer) SharedPrefsUtils.getSharedPreference(context, "defaultHeight", -1);
        // The order matters. initViews assigns recyclerView and every filter view. initRecycler
        // needs recyclerView and creates templateAdapter and the footer views. loadTemplates'
        // callbacks write to all of them, so the request must start last.
        initViews(baseView);
        registerCollectReceiver();    //收藏状态改变时重新获取接口
        initRecycler();
        showLoading();
        loadTemplates(1, false);
        return baseView;
    }

    /**
     * Kept in a field so that onDestroy can unregister the same instance.
     */
    private TemplateCollectReceiver receiver;
    private Context context;

    private void registerCollectReceiver() {
        receiver = new TemplateCollectReceiver();
        // The receiver is registered with LocalBroadcastManager, so only in-process broadcasts
        // with this action reach it.
        IntentFilter filter = new IntentFilter("ACTION_COLLECT_TEMPLATE");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    /**
     * type 1 replaces the list starting from the offset the caller has reset, and any other type
     * appends the next page. When filter is true, the cache is bypassed even for type 1.
     */
    private void loadTemplates(final int type, boolean filter) {
        // Cancels any request from this fragment that is still running before the new one is
        // issued, so at most one list request is in flight.
        OkGo.getInstance().cancelTag(this);
        HttpParams params = new HttpParams();
        // start is the number of templates received so far. length is fixed at 10, and onSuccess
        // uses that same 10 to decide whether more pages exist.
        params.put("start", offset);
        params.put("length", 10);
        params.put("timeId", timeId);
        params.put("ratioId", ratioId);
        params.put("tradeId", tradeId);
        params.put("festivalId", festivalId);
        // When sortOrder is -1 the sort parameter is left out of the request entirely, rather than
        // sent as -1.
        if (sortOrder != -1) {
            params.put("sort", sortOrder);
        }
        // The stored token is read on every call and sent as the authorization header.
        String token = (String) SharedPrefsUtils.getSharedPreference(context, "token", "");
        // Only the initial load, pull-to-refresh, reload and broadcast reloads (type 1 with filter
        // false) may fall back to the response cached under CACHE_KEY_HOME when the network fails.
        // Filtered loads and appended pages always use NO_CACHE, because a cached first page would
        // not match their filters or offset.
        CacheMode mode = type == 1 && !filter ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE;
        // cacheTime is in milliseconds, so 604800000 is seven days. tag(this) is what lets
        // cancelTag(this) find this request.
        OkGo.<String>get("http://api.example/wp/mobile/community/works")
                .headers("authorization", token)
                .cacheKey("CACHE_KEY_HOME")
                .cacheMode(mode)
                .cacheTime(604800000L)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // showData runs before parsing, so the spinner is hidden and the list
                        // container shown whatever code the server returns.
                        showData();
                        String json = response.body();
                        Logger.logError(TAG, json);
                        JSONObject object = JSON.parseObject(json);
                        // The body must contain an integer code, because unboxing a missing one
                        // throws. Only 10000 goes down the path that parses obj into
                        // AdHomeTemplate objects.
                        int code = object.getInteger("code");
                        if (code == 10000) {
                            JSONArray obj = object.getJSONArray("obj");
                            List<AdHomeTemplate> tempList = JSONObject.parseArray(obj.toJSONString(), AdHomeTemplate.class);
                            // Clearing only for type 1 means a refresh replaces the contents,
                            // while a page load adds to what is already there.
                            if (type == 1) {
                                templates.clear();
                            }
                            if (tempList.size() > 0) {
                                Log.e(TAG, "" + obj.size());
                                // For example, after a full first page offset is 10, and the next
                                // scroll-triggered load sends start=10.
                                offset += tempList.size();
                                templates.addAll(tempList);
                                // A short page marks the end. If 7 items arrive, the footer shows
                                // load_none and hasMore becomes false, so the scroll listener
                                // stops asking for more.
                                if (tempList.size() < 10) {
                                    Log.e(TAG, "in show none" + tempList.size());
                                    footerText.setText(getResources().getText(R.string.load_none));
                                    hasMore = false;
                                } else {
                                    footerText.setText(getResources().getText(R.string.load_more));
                                    hasMore = true;
                                }
                                if (type == 1) {
                                    templateAdapter.notifyDataSetChanged();
                                } else {
                                    // pos is computed after addAll. With 10 old and 10 new items,
                                    // templates.size() is 20 and pos is 10, so positions 10 to 19
                                    // are reported as inserted.
                                    int pos = templates.size() - tempList.size();
                                    templateAdapter.notifyItemRangeInserted(pos, tempList.size());
                                }
                            } else {
                                // An empty first page switches to the no-data layout. An empty
                                // appended page only changes the footer text.
                                if (type == 1) {
                                    showNoData();
                                } else {
                                    footerText.setText(getResources().getText(R.string.load_none));
                                }
                                hasMore = false;
                                templateAdapter.notifyDataSetChanged();
                            }
                        } else if (code == 6669) {
                            CommonUtils.logout(context);
                        } else {
                            // Any other code shows the server's msg in a toast. Only a first-page
                            // load falls back to the no-data view.
                            ToastUtils.showShortToast("获取节目列表失败"+object.getString("msg"));
                            if (type == 1) {
                                showNoData();
                            }
                        }

                        // Stops whichever indicator started the request. For type 2, loading must
                        // be cleared here, or the scroll guard would never allow another page
                        // request.
                        if (type == 1) {
                            refreshLayout.setRefreshing(false);
                        } else {
                            footerProgress.setVisibility(View.GONE);
                            loading = false;
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On a network error, type 1 calls showData and then showNoData. Together
                        // they hide the spinner and the list and show the no-data layout. Type 2
                        // resets the footer to load_more and leaves hasMore unchanged, so the next
                        // drag at the bottom tries again.
                        super.onError(response);
                        if (response.getException() != null) {
                            response.getException().printStackTrace();
                        }
                        ToastUtils.showShortToast("获取节目列表失败");

                        if (type == 1) {
                                refreshLayout.setRefreshing(false);
                                showData();
                                showNoData();

                        } else {
                            Log.e(TAG, "in cancel progress");
                            footerText.setText(getResources().getText(R.string.load_more));
                            footerProgress.setVisibility(View.GONE);
                            loading = false;
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        super.onCacheSuccess(response);
                        showData();
                        String json = response.body();
                        Logger.logError(TAG + " cache", json);
                        JSONObject object = JSON.parseObject(json);
                        int code = object.getInteger("code");
                        if (code == 10000) {
                            JSONArray obj = object.getJSONArray("obj");
                            List<AdHomeTemplate> tempList = JSONObject.parseArray(obj.toJSONString(), AdHomeTemplate.class);
                            templates.clear();
                            if (tempList.size() > 0) {
                                Log.e(TAG, "" + obj.size());
                                offset += tempList.size();
                                templates.addAll(tempList);
                                templateAdapter.notifyDataSetChanged();
                            } else {
                                showNoData();
                                templateAdapter.notifyDataSetChanged();
                            }
                        }
                        refreshLayout.setRefreshing(false);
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
     * Does not hide loadProgress. Both callers run showData first, so the spinner is already gone.
     */
    private void showNoData() {
        refreshLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    private void showData() {
        refreshLayout.setVisibility(View.VISIBLE);
        loadProgress.setVisibility(View.GONE);
    }

    /**
     * Hides both the list and the no-data view. One of loadTemplates' callbacks must later call
     * showData or showNoData, or the spinner stays up.
     */
    private void showLoading() {
        loadProgress.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
    }

    private void initRecycler() {
        // Two vertical spans. GAP_HANDLING_NONE stops the layout manager from moving items between
        // spans to close gaps.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter receives the shared templates list plus the screen size read from
        // preferences.
        templateAdapter = new HomeRecyclerStaggeredView(context, templates,screenWidth,screenHeight);

        // The footer is inflated with recyclerView as its parent for layout params but is not
        // attached to it. Its text and progress views are stored so that loadTemplates can update
        // them.
        View footer = LayoutInflater.from(context).inflate(
                R.layout.home_list_footer, recyclerView, false);
        footerText = (TextView) footer.findViewById(R.id.home_footer_text);
        footerProgress = (ProgressBar) footer.findViewById(R.id.home_footer_progress);
        templateAdapter.addFooterView(footer);
        templateAdapter.setOnItemClickListener(new HomeRecyclerStaggeredView.OnTemplateClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // This item's image is the shared element, named "template_img", in the
                // Lollipop-and-later transition. Older versions start the activity with no shared
                // element.
                ImageView imageView = (ImageView) view.findViewById(R.id.home_item_img);
                Intent intent = new Intent(context, TemplateDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("mode", 0);
                // position indexes templates directly. The cast requires AdHomeTemplate to
                // implement Serializable, or the cast throws.
                bundle.putSerializable("template_data", (Serializable) templates.get(position));
                intent.putExtras(bundle);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(HomeFragment.this.getActivity(), imageView, "template_img").toBundle());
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
                // canScrollVertically(1) is false only when the list cannot move further down. The
                // check runs when a drag starts, so a user at the bottom has to drag again to
                // trigger the next page.
                if (!recyclerView.canScrollVertically(1)) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        int totalItemCount = layoutManager.getItemCount();
                        // The layout manager returns one last-visible position per span. After
                        // sorting, the final entry is the largest; for [9, 8] that is 9, which is
                        // compared with the layout manager's item count.
                        int[] lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(null);
                        Arrays.sort(lastVisibleItemPositions);
                        int lastVisibleItem = lastVisibleItemPositions[lastVisibleItemPositions.length - 1];
                        if (lastVisibleItem >= totalItemCount - 1) {
                            // loading blocks a second page request while one is in flight. hasMore
                            // stays false after a short or empty page until some path resets it.
                            if (!loading&&hasMore) {
                                loading = true;
                                footerText.setText(getResources().getText(R.string.loading));
                                footerProgress.setVisibility(View.VISIBLE);
                                loadTemplates(2,false);
                            }
                        }
                        Log.d(TAG, "in scroll state" + lastVisibleItem + totalItemCount);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        recyclerView.setAdapter(templateAdapter);
        // Each item gets the dp_3 spacing on all four sides. Adjacent items are therefore
        // separated by twice that value, while the outer edges get it once.
        SpacesItemDecoration decoration = new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.dp_3));
        recyclerView.addItemDecoration(decoration);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(1000);
        animator.setRemoveDuration(1000);
        recyclerView.setItemAnimator(animator);
    }

    private TextView footerText;
    private ProgressBar footerProgress;

    private void initViews(View baseView) {
        // Each option list gets "不限" inserted at index 0. List position 0 therefore means no
        // restriction, and every label from getLabels moves up by one. The insert needs getLabels
        // to return a modifiable list.
        timeOptions = RecentTimeRange.getLabels();
        timeOptions.add(0, "不限");
        ratioOptions = AspectRatio.getLabels();
        ratioOptions.add(0, "不限");
        industryOptions = Industry.getLabels();
        industryOptions.add(0, "不限");
        holidayOptions = Holiday.getLabels();
        holidayOptions.add(0, "不限");

        TitleBar normalLayout = (TitleBar) baseView.findViewById(R.id.home_title_normal);
        titleBar = normalLayout;
        titleClassesLayout = (RelativeLayout) baseView.findViewById(R.id.home_title_classes);
        ImageButton backBtn = (ImageButton) baseView.findViewById(R.id.home_title_back);
        recyclerView = (RecyclerView) baseView.findViewById(R.id.home_body);
        refreshLayout = (SwipeRefreshLayout) baseView.findViewById(R.id.home_refresh);
        noDataLayout = (LinearLayout) baseView.findViewById(R.id.home_data_none);
        loadProgress = (ProgressBar) baseView.findViewById(R.id.home_data_load);
        Button reloadButton = (Button) baseView.findViewById(R.id.home_data_none_reload);

        View statusBarFix = baseView.findViewById(R.id.status_bar_fix);
        // Makes the spacer view as tall as the platform status bar, or 0 when the platform does
        // not define that dimension.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        statusBarFix.setLayoutParams(params);


        // Clears paging, sort and every filter id, and shows the full-screen spinner, before
        // loading page one with the cache allowed.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "in reload");
                offset = 0;
                hasMore = true;
                sortOrder = -1;
                resetFilterParams();
                resetFilterColors();
                showLoading();
                loadTemplates(1,false);
            }
        });

        RadioGroup classesGroup = (RadioGroup) baseView.findViewById(R.id.home_title_classes_layout);

        baseRadio = (RadioButton) baseView.findViewById(R.id.home_title_classes_base);
        institutionButton = (Button) baseView.findViewById(R.id.home_title_classes_institution);
        mineButton = (Button) baseView.findViewById(R.id.home_title_classes_mine);
        baseRadio.setTextColor(0xffffffff);
        // Does the same reset as the reload button but skips showLoading, because the swipe
        // indicator is already visible. loadTemplates' callbacks stop that indicator.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e(TAG, "in load refresh");
                offset = 0;
                hasMore = true;
                sortOrder = -1;
                resetFilterParams();
                resetFilterColors();
                loadTemplates(1, false);
            }
        });
        normalLayout.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchActivity.class);
                startActivity(intent);
            }
        });

        // Swaps the title bar for the class bar. The filter bar and its last highlighted state
        // appear only while the base type is active.
        normalLayout.setOnRightImgClickListener(new TitleBar.OnRightImgClickListener() {
            @Override
            public void onClick(View v) {
                titleBar.setVisibility(View.GONE);
                titleClassesLayout.setVisibility(View.VISIBLE);
                if (currentType == TemplateType.TEMPLATE_BASE) {
                    filterLayout.setVisibility(View.VISIBLE);
                    restoreFilterState();
                }
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFilterPanel();
            }
        });
        ViewGroup.LayoutParams classesGroupParams = classesGroup.getLayoutParams();
        // The class group takes 60% of the screen width; at 1080 that is 648. With the -1 default,
        // Math.round(-0.6) gives -1, which equals MATCH_PARENT.
        classesGroupParams.width = (int) Math.round(screenWidth * 0.6);
        classesGroup.setLayoutParams(classesGroupParams);
        // Only checking the button reacts here. Unchecking leaves currentType and the filter bar
        // unchanged.
        baseRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d(TAG, buttonView.getText().toString());
                if (isChecked) {
                    currentType = TemplateType.TEMPLATE_BASE;
                    filterLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // The institution and mine buttons open their own activities and close the class bar. They
        // never change currentType.
        institutionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InstitutionTemplateActivity.class);
                startActivity(intent);
                hideFilterPanel();
            }
        });
        mineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyWorkActivity.class);
                startActivity(intent);
                hideFilterPanel();
            }
        });

        filterLayout = (LinearLayout) baseView.findViewById(R.id.home_filter);
        filterBody = (LinearLayout) baseView.findViewById(R.id.home_filter_body);
        otherFilterLayout = (LinearLayout) baseView.findViewById(R.id.filter_other);

        ViewGroup.LayoutParams params1 = filterBody.getLayoutParams();
        // The filter body takes 40% of the screen height; at 1920 that is 768. With the -1
        // default, Math.round(-0.4) gives 0.
        params1.height = (int) Math.round(screenHeight * 0.4);
        filterBody.setLayoutParams(params1);

        LinearLayout allLayout = (LinearLayout) baseView.findViewById(R.id.home_filter_all);
        LinearLayout priceLayout = (LinearLayout) baseView.findViewById(R.id.home_filter_price);
        LinearLayout timeLayout = (LinearLayout) baseView.findViewById(R.id.home_filter_time);
        allLayout.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        allText = (TextView) baseView.findViewById(R.id.filter_all_text);
        priceText = (TextView) baseView.findViewById(R.id.filter_price_text);
        timeText = (TextView) baseView.findViewById(R.id.filter_time_text);
        allIcon = (ImageView) baseView.findViewById(R.id.filter_all_icon);
        priceUpIcon = (ImageView) baseView.findViewById(R.id.filter_price_icon_up);
        priceDownIcon = (ImageView) baseView.findViewById(R.id.filter_price_icon_down);
        timeIcon = (ImageView) baseView.findViewById(R.id.filter_time_icon);
        timeItem = (TextView) baseView.findViewById(R.id.filter_item_time);
        ratioItem = (TextView) baseView.findViewById(R.id.filter_item_ratio);
        industryItem = (TextView) baseView.findViewById(R.id.filter_item_industry);
        holidayItem = (TextView) baseView.findViewById(R.id.filter_item_holiday);
        timeItem.setOnClickListener(this);
        ratioItem.setOnClickListener(this);
        industryItem.setOnClickListener(this);
        holidayItem.setOnClickListener(this);
        downloadText = (TextView) baseView.findViewById(R.id.filter_other_download);
        collectText = (TextView) baseView.findViewById(R.id.filter_other_collect);
        downloadText.setOnClickListener(this);
        collectText.setOnClickListener(this);
        filterList = (ListView) baseView.findViewById(R.id.filter_body_list);
        // filterTab selects which id receives the tapped position, where position 0 is the
        // prepended "不限" entry. Each case highlights the row, stores the position, and reloads
        // with the cache bypassed. The panel closes in every case, including a filterTab outside 1
        // to 4.
        filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (filterTab) {
                    case 1:
                        selectFilterItem(position);
                        timeId = position;
                        reloadFilter();
                        break;
                    case 2:
                        selectFilterItem(position);
                        ratioId = position;
                        reloadFilter();
                        break;
                    case 3:
                        selectFilterItem(position);
                        tradeId = position;
                        reloadFilter();
                        break;
                    case 4:
                        selectFilterItem(position);
                        festivalId = position;
                        reloadFilter();
                        break;
                }
                hideFilterPanel();
            }
        });
    }

    /**
     * Looks up the platform dimen "status_bar_height" by name. If it is not found, the identifier
     * is 0 and the method returns 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Resets only paging. sortOrder and the filter ids stay as they are, so the new first page is
     * requested with them. filter=true means this load never falls back to the cache.
     */
    private void reloadFilter() {
        Log.e(TAG, "in filter load");
        offset = 0;
        hasMore = true;
        showLoading();
        loadTemplates(1, true);
    }

    /**
     * Builds a new adapter each time, so selection state held by the previous adapter does not
     * carry over.
     */
    private void showFilterList(List<String> options) {
        filterAdapter = new FilterListAdapter(getActivity(), options);
        filterList.setAdapter(filterAdapter);
    }

    /**
     * filterAdapter must already exist, so showFilterList has to run first, as it does in every
     * caller.
     */
    private void selectFilterItem(int index) {
        filterAdapter.setSelectedIndex(index);
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * The header tabs (all, price, time) each first clear the header visuals and the four filter
     * ids. The category items only change which list is shown, and nothing reloads until a row is
     * picked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_filter_all:
                // Tapping "all" always clears filters and sort and reloads. It then toggles: the
                // first tap (mainCategory not 1) opens the panel and sets 1, and a second tap
                // clears the item highlights and sets 0.
                resetFilterViews();
                resetFilterParams();
                sortOrder = -1;
                reloadFilter();
                if (mainCategory != 1) {
                    showFilterPanel();
                    allText.setTextColor(getResources().getColor(R.color.light_blue));
                    allIcon.setImageResource(R.mipmap.home_icon_arrow_up_select);
                    mainCategory = 1;
                } else {
                    resetFilterColors();
                    mainCategory = 0;
                }
                break;
            case R.id.home_filter_price:
                // Each tap cycles sortOrder: any value other than 1 or 2 goes to 1, 1 goes to 2,
                // and 2 goes back to -1 with mainCategory reset to 0. From -1, three taps give 1,
                // 2, -1, and each tap reloads.
                resetFilterViews();
                resetFilterParams();
                mainCategory = 2;
                priceText.setTextColor(getResources().getColor(R.color.light_blue));
                switch (sortOrder){
                    case 1:
                        priceUpIcon.setImageResource(R.mipmap.home_icon_arrow_up);
                        priceDownIcon.setImageResource(R.mipmap.home_icon_arrow_down_select);
                        sortOrder=2;
                        reloadFilter();
                        break;
                    case 2:
                        priceUpIcon.setImageResource(R.mipmap.home_icon_arrow_up);
                        priceDownIcon.setImageResource(R.mipmap.home_icon_arrow_down);
                        priceText.setTextColor(getResources().getColor(R.color.light_gray_text));
                        sortOrder=-1;
                        mainCategory = 0;
                        reloadFilter();
                        break;
                    default:
                        priceUpIcon.setImageResource(R.mipmap.home_icon_arrow_up_select);
                        sortOrder=1;
                        reloadFilter();
                        break;
                }
                // hideFilterPanel runs resetFilterViews, so the arrows drawn above are redrawn
                // from sortOrder by restoreFilterState the next time the bar opens.
                hideFilterPanel();
                break;
            case R.id.home_filter_time:
                resetFilterViews();
                resetFilterParams();
                // Shows the download and collect options and reloads with filters cleared.
                // sortOrder is kept, so a previous price or other sort still applies.
                otherFilterLayout.setVisibility(View.VISIBLE);
                timeText.setTextColor(getResources().getColor(R.color.light_blue));
                timeIcon.setImageResource(R.mipmap.home_icon_arrow_up_select);
                mainCategory = 3;
                reloadFilter();
                break;
            case R.id.filter_other_collect:
                sortOrder = 3;
                // The chosen option's label replaces the time tab's text. restoreFilterState later
                // resets the text from resources based on sortOrder.
                timeText.setText(collectText.getText().toString());
                hideFilterPanel();
                reloadFilter();
                break;
            case R.id.filter_other_download:
                sortOrder = 0;
                timeText.setText(downloadText.getText().toString());
                hideFilterPanel();
                reloadFilter();
                break;
            case R.id.filter_item_time:
                // Each category tap resets all four item colors, records the tab in filterTab,
                // rebuilds the option list, and marks the currently stored id for that category.
                resetFilterColors();
                filterTab = 1;
                timeItem.setTextColor(getResources().getColor(R.color.light_blue));
                showFilterList(timeOptions);
                selectFilterItem(timeId);
                break;
            case R.id.filter_item_ratio:
                resetFilterColors();
                filterTab = 2;
                ratioItem.setTextColor(getResources().getColor(R.color.light_blue));
                showFilterList(ratioOptions);
                selectFilterItem(ratioId);
                break;
            case R.id.filter_item_industry:
                resetFilterColors();
                filterTab = 3;
                industryItem.setTextColor(getResources().getColor(R.color.light_blue));
                showFilterList(industryOptions);
                selectFilterItem(tradeId);
                break;
            case R.id.filter_item_holiday:
                resetFilterColors();
                filterTab = 4;
                holidayItem.setTextColor(getResources().getColor(R.color.light_blue));
                showFilterList(holidayOptions);
                selectFilterItem(festivalId);
                break;
        }
    }

    /**
     * Shows the option list for whichever category filterTab remembers. A filterTab outside 1 to 4
     * opens the body with the previous list and no highlight.
     */
    private void showFilterPanel() {
        filterBody.setVisibility(View.VISIBLE);
        Log.e(TAG, "当前默认全部筛选列表选中" + filterTab);
        Log.e(TAG, "当前默认时间筛选选中" + timeId);
        Log.e(TAG, "当前默认尺寸筛选选中" + ratioId);
        Log.e(TAG, "当前默认行业筛选选中" + tradeId);
        Log.e(TAG, "当前默认假期筛选选中" + festivalId);
        switch (filterTab) {
            case 1:
                timeItem.setTextColor(getResources().getColor(R.color.light_blue));
                showFilterList(timeOptions);
                selectFilterItem(timeId);
                break;
            case 2:
                ratioItem.setTextColor(getResources().getColor(R.color.light_blue));
                showFilterList(ratioOptions);
                selectFilterItem(ratioId);
                break;
            case 3:
                industryItem.setTextColor(getResources().getColor(R.color.light_blue));
                showFilterList(industryOptions);
                selectFilterItem(tradeId);
                break;
            case 4:
                holidayItem.setTextColor(getResources().getColor(R.color.light_blue));
                showFilterList(holidayOptions);
                selectFilterItem(festivalId);
                break;
        }
    }

    /**
     * Redraws the header from mainCategory and sortOrder alone. mainCategory 0, or category 2 with
     * sortOrder neither 1 nor 2, draws nothing, leaving the reset visuals.
     */
    private void restoreFilterState() {
        Log.e(TAG, "当前默认主分类" + mainCategory);
        switch (mainCategory) {
            case 1:
                showFilterPanel();
                allText.setTextColor(getResources().getColor(R.color.light_blue));
                allIcon.setImageResource(R.mipmap.home_icon_arrow_up_select);
                break;
            case 2:
                switch (sortOrder) {
                    case 1:
                        Log.e(TAG, "当前默认价格排序升序");
                        priceText.setTextColor(getResources().getColor(R.color.light_blue));
                        priceUpIcon.setImageResource(R.mipmap.home_icon_arrow_up_select);
                        priceDownIcon.setImageResource(R.mipmap.home_icon_arrow_down);
                        break;
                    case 2:
                        Log.e(TAG, "当前默认价格排序降序");
                        priceText.setTextColor(getResources().getColor(R.color.light_blue));
                        priceUpIcon.setImageResource(R.mipmap.home_icon_arrow_up);
                        priceDownIcon.setImageResource(R.mipmap.home_icon_arrow_down_select);
                        break;
                }
                break;
            case 3:
                timeText.setTextColor(getResources().getColor(R.color.light_blue));
                Log.e(TAG, "当前默认其他排序" + sortOrder);
                switch (sortOrder) {
                    case 0:
                        timeText.setText(getResources().getText(R.string.filter_item_download));
                        break;
                    case 3:
                        timeText.setText(getResources().getText(R.string.filter_item_collect));
                        break;
                    default:
                        timeText.setText(getResources().getText(R.string.filter_time));
                        break;
                }
                break;
        }
    }

    /**
     * Only visuals are reset. Filter ids, sortOrder and mainCategory survive, so the list stays
     * filtered and restoreFilterState can redraw them.
     */
    private void hideFilterPanel() {
        titleBar.setVisibility(View.VISIBLE);
        titleClassesLayout.setVisibility(View.GONE);
        resetFilterColors();
        resetFilterViews();
        if (currentType == TemplateType.TEMPLATE_BASE) {
            filterLayout.setVisibility(View.GONE);
        }

    }

    private void resetFilterViews() {
        // Collapses both the option body and the download/collect row, and returns every header
        // tab to its gray, arrow-down look.
        filterBody.setVisibility(View.GONE);
        allText.setTextColor(getResources().getColor(R.color.light_gray_text));
        allIcon.setImageResource(R.mipmap.home_icon_arrow_down);
        priceText.setTextColor(getResources().getColor(R.color.light_gray_text));
        priceUpIcon.setImageResource(R.mipmap.home_icon_arrow_up);
        priceDownIcon.setImageResource(R.mipmap.home_icon_arrow_down);
        timeText.setTextColor(getResources().getColor(R.color.light_gray_text));
        timeIcon.setImageResource(R.mipmap.home_icon_arrow_down);
        otherFilterLayout.setVisibility(View.GONE);
    }

    /**
     * filterTab returns to the time category, and every id returns to 0, the prepended "不限" entry.
     */
    private void resetFilterParams() {
        filterTab = 1;
        timeId = 0;
        ratioId = 0;
        tradeId = 0;
        festivalId = 0;
    }

    private void resetFilterColors() {
        timeItem.setTextColor(getResources().getColor(R.color.light_gray_text));
        ratioItem.setTextColor(getResources().getColor(R.color.light_gray_text));
        industryItem.setTextColor(getResources().getColor(R.color.light_gray_text));
        holidayItem.setTextColor(getResources().getColor(R.color.light_gray_text));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same receiver instance registered in onCreateView and cancels this
        // fragment's pending requests.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Applies the same inset on all four sides of every item, whatever its position or span.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {


        private int spacing;

        SpacesItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            outRect.top = spacing;
        }
    }

    /**
     * fromValue maps 1, 2 and 3 to the matching constant and any other value to TEMPLATE_BASE; for
     * example, fromValue(7) returns TEMPLATE_BASE.
     */
    enum TemplateType {
        TEMPLATE_BASE(1), TEMPLATE_INSTITUTION(2), TEMPLATE_MINE(3);
        int value;

        TemplateType(int value) {
            this.value = value;
        }

        static TemplateType fromValue(int value) {
            switch (value) {
                case 1:
                    return TEMPLATE_BASE;
                case 2:
                    return TEMPLATE_INSTITUTION;
                case 3:
                    return TEMPLATE_MINE;
                default:
                    return TEMPLATE_BASE;
            }
        }
    }

    /**
     * True only from a scroll-triggered page request until its success or error callback. hasMore
     * starts true so that the first bottom drag may load.
     */
    private boolean loading = false;
    private boolean hasMore = true;


    /**
     * Any matching broadcast resets paging and reloads page one with the cache allowed. sortOrder
     * and the filter ids are kept and sent with the request. The private constructor means only
     * registerCollectReceiver creates it.
     */
    class TemplateCollectReceiver extends BroadcastReceiver {

        private TemplateCollectReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            offset = 0;
            hasMore = true;
            showLoading();
            loadTemplates(1, false);
        }
    }

    /**
     * The number of items received since the last reset. It is sent as start and grows in
     * onSuccess and onCacheSuccess.
     */
    private int offset = 0;
    private TextView timeItem, ratioItem, industryItem, holidayItem;
    private List<String> timeOptions;
    private List<String> ratioOptions;
    private List<String> industryOptions;
    private List<String> holidayOptions;
    private ListView filterList;
    private FilterListAdapter filterAdapter;
    private LinearLayout otherFilterLayout;
    private LinearLayout filterLayout;
    private TextView allText;
    private ImageView allIcon;
    private TextView priceText;
    private ImageView priceUpIcon;
    private ImageView priceDownIcon;
    private TextView timeText;
    private ImageView timeIcon;
    private TextView downloadText, collectText;
    private LinearLayout filterBody;
    private int mainCategory = 0;   //当前主分类(全部,价格,时间)
    private int sortOrder = -1;  //排序方式(-1不排序,升序1,降序2,下载0,收藏3)
    private TitleBar titleBar;
    private int filterTab = 1;  //全部状态时筛选的默认tab
    private int screenWidth, screenHeight;
    /**
     * Each id is a position in its option list, counting the prepended "不限" as 0, and is sent to
     * the server unchanged.
     */
    private int timeId = 0, ratioId = 0, tradeId = 0, festivalId = 0; //筛选参数
}
