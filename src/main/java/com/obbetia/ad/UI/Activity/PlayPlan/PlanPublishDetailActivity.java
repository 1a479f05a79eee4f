/*
 * Shows the per-device publish records of one play plan, filtered by a status chosen from four
 * tabs. Records are fetched from the server in pages of 10, and the current tab's status and the
 * activity's planId are sent as request parameters. The fields offset, hasMore and isLoading carry
 * paging state between loadList and its callbacks. refresh resets that state and must run before
 * each reload from the start. On the failure tab, rows ticked in the adapter collect device
 * numbers in selectedNumbers, and republish posts those numbers back to the server.
 */
package com.obbetia.ad.UI.Activity.PlayPlan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.Model.PlayPlan.AdPlanPublishDetail;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.PullRefreshListView;
import com.obbetia.ad.UI.View.TitleBar;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.GetRequest;
import com.obbetia.ad.okgo.request.PostRequest;
import com.obbetia.ad.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CommonUtils;
import unnamed.LoadingDialogManager;
import unnamed.Logger;
import unnamed.PublishDetailAdapter;
import unnamed.PublishStatus;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;

public class PlanPublishDetailActivity extends BaseActivity {
    private static final String TAG = PlanPublishDetailActivity.class.getSimpleName();
    private TitleBar titleBar;


    /**
     * Read from the intent extra "planId", or -1 when the extra is absent; sent with both the list
     * request and the republish request.
     */
    private long planId;

    private PullRefreshListView listView;
    private PublishDetailAdapter adapter;

    /**
     * The adapter is constructed with this same list instance, and the activity only changes it in
     * place with clear and addAll before calling notifyDataSetChanged.
     */
    private List<AdPlanPublishDetail> publishDetails = new ArrayList<>();
    /**
     * Starts as PUBLISH_ING to match tab 0; it is sent as the status parameter and handed to the
     * adapter whenever it changes.
     */
    private PublishStatus publishStatus = PublishStatus.PUBLISH_ING;
    /**
     * Device numbers of the rows ticked in the adapter; List.remove drops only the first matching
     * entry, and refresh empties the list.
     */
    private List<String> selectedNumbers = new ArrayList<>();

    private TabLayout tabLayout;
    private TextView nameView;
    private Group emptyGroup;
    private ProgressBar loadingBar;
    private Button reloadButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_detial);
        planId = getIntent().getLongExtra("planId", -1);
        String name = getIntent().getStringExtra("name");
        initViews();
        nameView.setText(name);
        // The spinner is shown before the first request so neither the empty view nor an empty
        // list appears while loading.
        showLoadingState();
        loadList(1);
    }

    // mode 1 reloads the list from the start, mode 2 appends the next page
    private void loadList(final int mode) {
        // Drops any request still pending under this activity's tag, so a late reply for a
        // previous tab cannot be merged into the new list; a running republish request shares the
        // tag and is dropped too.
        OkGo.getInstance().cancelTag(this);
        // A load-more with nothing left does not hit the server, but still closes the footer and
        // clears isLoading so a later onLoadMore can pass its guard.
        if (mode == 2 && !hasMore) {
            ToastUtils.showShortToast("没有更多了");
            listView.finishLoad();
            listView.showNoMoreData();
            isLoading = false;
            return;
        }
        // The token comes from shared preferences, with an empty string as the default, and
        // travels in the authorization header.
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");

        // Page size is 10 and start is the count of rows already received; for example, after two
        // full pages offset is 20, so the next request asks for start=20.
        OkGo.<String>get("http://service.example/pp/mobile/plan/release/detail")
                .tag(this)
                .params("length", 10)
                .params("start", offset)
                .params("planId", planId)
                .params("status", publishStatus.getCode())
                .headers("authorization", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Only hides the spinner and shows the list; the empty group keeps
                        // whatever visibility it had before.
                        showListState();
                        String json = response.body();
                        Log.e(TAG, json);

                        // Closes the indicator that matches the mode; isLoading is reset only for
                        // mode 2 because only onLoadMore sets it.
                        if (mode == 1) {
                            listView.finishRefresh();
                        } else {
                            listView.finishLoad();
                            isLoading = false;
                        }

                        JSONObject object = JSON.parseObject(json);
                        int code = object.getInteger("code");

                        if (code == 10000) {
                            List<AdPlanPublishDetail> adPlans = JSONObject.parseArray(object.getJSONArray("obj").toJSONString(), AdPlanPublishDetail.class);
                            // A reload replaces the rows rather than appending to the old ones.
                            if (mode == 1) {
                                publishDetails.clear();
                            }
                            if (adPlans.size() > 0) {
                                // A full page of 10 moves offset from 0 to 10 and keeps hasMore
                                // true; a page of 4 after that moves it to 14 and sets hasMore
                                // false, so the next load-more stops early.
                                offset += adPlans.size();
                                publishDetails.addAll(adPlans);
                                if (adPlans.size() < 10) {
                                    listView.showNoMoreData();
                                    hasMore = false;
                                } else {
                                    listView.resetFooter();
                                    hasMore = true;
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty first page shows the empty view, while an empty later
                                // page only marks the footer as finished.
                                if (mode == 1) {
                                    showEmptyState();
                                } else {
                                    listView.showNoMoreData();
                                }
                                hasMore = false;
                            }
                        } else if (code == 6669) {
                            CommonUtils.logout(PlanPublishDetailActivity.this);
                        } else {
                            ToastUtils.showShortToast("获取列表失败" + object.getString("msg"));
                            if (mode == 1) {
                                showEmptyState();
                            }
                        }
                    }


                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.getException() != null) {
                            response.getException().printStackTrace();
                        }
                        // offset is not advanced on error, so the next load-more asks for the same
                        // start again.
                        if (mode == 1) {
                            showEmptyState();
                        } else {
                            listView.finishLoad();
                            isLoading = false;
                        }
                        ToastUtils.showShortToast("获取列表失败");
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
     * Hides both the list and the spinner so only the empty group is visible.
     */
    private void showEmptyState() {
        listView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        emptyGroup.setVisibility(View.VISIBLE);
    }

    private void showListState() {
        loadingBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

    }

    /**
     * Used before every reload from the start, so stale rows from another tab are hidden until the
     * reply arrives.
     */
    private void showLoadingState() {
        loadingBar.setVisibility(View.VISIBLE);
        emptyGroup.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void initViews() {
        titleBar = findViewById(R.id.publish_detail_title);
        titleBar.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Acts only on the failure tab, the only tab on which the right views are shown.
        titleBar.setOnRightTextClickListener(new TitleBar.OnRightTextClickListener() {
            @Override
            public void onClick(View v) {
                if (publishStatus == PublishStatus.PUBLISH_FAIL) {
                    if (selectedNumbers.size() == 0) {
                        ToastUtils.showShortToast("请选择要发布的设备");
                    } else {
                        republish();

                    }
                }
            }
        });
        titleBar.hideRightViews();
        nameView = findViewById(R.id.publish_detail_name);
        listView = findViewById(R.id.publish_detail_list);
        emptyGroup = findViewById(R.id.play_plan_detail_none);
        loadingBar = findViewById(R.id.play_plan_detail_loading);
        reloadButton = findViewById(R.id.play_plan_detail_reload);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload button restarts paging through refresh, not through loadList
                // directly.
                refresh();
            }
        });
        listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                // Blocks repeated load-more requests while one is still running; isLoading is set
                // before loadList(2) and cleared in its callbacks or in the no-more-data return.
                if (isLoading == false) {
                    isLoading = true;
                    loadList(2);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // The adapter receives the starting status here, and again on each tab change before the
        // list is reloaded.
        adapter = new PublishDetailAdapter(this, publishDetails);
        adapter.setPublishStatus(publishStatus);
        adapter.setOnItemChooseListener(new PublishDetailAdapter.ItemChooseListener() {
            @Override
            public void onItemChecked(int position, boolean isChecked) {
                // position indexes publishDetails, the same list the adapter displays.
                AdPlanPublishDetail detail = publishDetails.get(position);
                if (isChecked) {
                    selectedNumbers.add(detail.getNumber());
                    Logger.logError(TAG,"pos" + position + "isCheck");
                } else {
                    selectedNumbers.remove(detail.getNumber());
                    Logger.logError(TAG,"pos" + position + "isUnCheck");
                }
            }
        });
        listView.setAdapter(adapter);
        tabLayout = findViewById(R.id.publish_detail_id);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs 0 to 3 map to in-progress, success, failure and none; only case 2 shows the
                // title bar's right views.
                switch (tab.getPosition()) {
                    case 0:
                        publishStatus = PublishStatus.PUBLISH_ING;
                        titleBar.hideRightViews();
                        break;

                    case 1:
                        publishStatus = PublishStatus.PUBLISH_SUCCESS;
                        titleBar.hideRightViews();
                        break;
                    case 2:
                        publishStatus = PublishStatus.PUBLISH_FAIL;
                        titleBar.showRightViews();
                        break;
                    case 3:
                        publishStatus = PublishStatus.PUBLISH_NONE;
                        titleBar.hideRightViews();
                        break;
                }
                // The adapter gets the new status before refresh so rows loaded for the new tab
                // are drawn in that mode.
                adapter.setPublishStatus(publishStatus);
                refresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Number of rows received so far for the current status, used as the start parameter.
     */
    private int offset = 0;
    private boolean isLoading = false;
    /**
     * Becomes false after a short or empty page, and true again only on a full page or through
     * refresh.
     */
    private boolean hasMore = true;

    /**
     * Resets paging before loadList(1) because loadList reads offset as the start and checks
     * hasMore; ticked numbers are cleared since they refer to rows that are about to be replaced.
     */
    private void refresh() {
        hasMore = true;
        offset = 0;
        showLoadingState();
        isLoading = false;
        selectedNumbers.clear();
        loadList(1);
    }

    /**
     * Builds a JSON body holding planId and the selected device numbers from a map, and posts it
     * with the same token header.
     */
    private void republish() {
        Map<String, Object> map = new HashMap<>();
        map.put("planId", planId);
        map.put("numbers", selectedNumbers);
        org.json.JSONObject object = new org.json.JSONObject(map);
        Logger.logError(TAG, object.toString());
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        OkGo.<String>post("http://service.example/pp/mobile/plan/again")
                .tag(this)
                .upJson(object)
                .headers("authorization", token)
                .execute(new StringCallback() {
                    @Override

                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        Log.e(TAG, json);
                        com.alibaba.fastjson.JSONObject object1 = com.alibaba.fastjson.JSONObject.parseObject(json);
                        int code = object1.getInteger("code");
                        // On success the list is reloaded through refresh, which also clears the
                        // selection.
                        if (code == 10000) {
                            ToastUtils.showShortToast("重新发布成功");
                            refresh();
                        } else if (code == 6669) {
                            CommonUtils.logout(PlanPublishDetailActivity.this);
                        } else {
                            ToastUtils.showShortToast("重新发布失败" + object1.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                        if (response.getException() != null) {
                            response.getException().printStackTrace();
                        }
                        ToastUtils.showShortToast("重新发布失败");
                    }

                    // A blocking loading dialog is shown on start and dismissed in onFinish,
                    // whether the request succeeded or failed.
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        LoadingDialogManager.getInstance().showLoading(PlanPublishDetailActivity.this);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogManager.getInstance().dismissLoading();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
