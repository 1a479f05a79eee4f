/*
 * Shows the user's play plans as a paged list fetched from the ad platform server, with
 * pull-to-refresh, load-more and per-row edit, copy, publish-detail and delete actions. loadPlans
 * requests pages of 10 rows starting at startOffset; type 1 replaces the list and type 2 appends
 * to it, and the hasMore and loading flags decide whether another page is requested. The list,
 * empty and loading layouts are switched by small show helpers as responses arrive. Deleting a row
 * goes through pendingDeletePosition, a lazily built confirm dialog and then deletePlan. All
 * requests are tagged with the activity and cancelled in onDestroy.
 */
package com.obbetia.ad.UI.Activity.PlayPlan;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.Model.PlayPlan.AdPlanListInfo;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.PullRefreshListView;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CommonUtils;
import unnamed.DeleteDialog;
import unnamed.LoadingDialogManager;
import unnamed.PlayPlanListAdapter;
import unnamed.PublishState;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;

public class PlayPlanActivity extends BaseActivity {

    private static final String TAG = PlayPlanActivity.class.getSimpleName();

    private ImageButton addButton;

    private TextView searchView;

    // List
    private PullRefreshListView listView;

    private PlayPlanListAdapter adapter;

    /**
     * The adapter is given this same list instance, so rows change only by mutating it and then
     * calling notifyDataSetChanged; replacing the field would leave the adapter on the old list.
     */
    private List<AdPlanListInfo> planList = new ArrayList<>();

    /**
     * Count of rows already loaded, sent as the "start" parameter; for example, after two full
     * pages it is 20, and deletePlan lowers it by one per removed row.
     */
    private int startOffset = 0;
    /**
     * onLoadMore only calls loadPlans(2) while this is false; it is reset to false when a
     * load-more response or error arrives and on refresh or reload.
     */
    private boolean loading = false;
    /**
     * Becomes false once a page comes back with fewer than 10 rows or none, after which
     * loadPlans(2) returns early without contacting the server.
     */
    private boolean hasMore = true;

    // Empty View
    private LinearLayout emptyLayout;

    // Loading View
    private LinearLayout loadingLayout;

    private Button reloadButton;

    // Delete Dialog
    private DeleteDialog confirmDialog;

    private DeleteDialog.DeleteDialogBuilder dialogBuilder;

    /**
     * Index into planList of the row awaiting delete confirmation; -1 means none, and it is reset
     * to -1 only after a successful delete.
     */
    private int pendingDeletePosition = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_plan);

        initViews();

        setupAdapter();

        // The loading layout stays up until the first response switches to the list or empty
        // layout.
        showLoadingView();

        loadPlans(1);
    }

    /**
     * type 1 loads the first page and replaces planList, type 2 loads the next page and appends;
     * callers reset startOffset to 0 before type 1 (onCreate relies on its initial value).
     */
    private void loadPlans(final int type) {
        if (type == 2 && !hasMore) {
            ToastUtils.showShortToast("没有更多了");
            listView.finishLoad();
            listView.showNoMoreData();
            return;
        }

        // Token saved in shared preferences, defaulting to an empty string, sent as the
        // authorization header.
        String token = (String) SharedPrefsUtils.getSharedPreference(PlayPlanActivity.this, "token", "");

        // Page size is 10, and the length check in onSuccess uses the same number to detect the
        // last page; tag(this) lets onDestroy cancel the request.
        OkGo.<String>get("http://adplatform.example/pp/mobile/plan")
                .tag(this)
                .params("length", 10)
                .params("start", startOffset)
                .headers("authorization", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Runs for any HTTP success, including server error codes, so the loading
                        // layout is hidden before the code is checked.
                        showListView();

                        String newData = response.body();
                        Log.e(TAG, newData);

                        // Stops whichever indicator started this request: the pull header for type
                        // 1, the footer for type 2.
                        if (type == 1) {
                            listView.finishRefresh();
                        } else {
                            listView.finishLoad();
                            loading = false;
                        }

                        JSONObject object = JSON.parseObject(newData);

                        int code = object.getInteger("code");

                        // 10000 is handled as success and 6669 logs the user out; any other code
                        // shows the server's msg.
                        if (code == 10000) {
                            List<AdPlanListInfo> plans = JSONObject.parseArray(object.getJSONArray("obj").toJSONString(), AdPlanListInfo.class);

                            // Clearing here, after the reply arrives, keeps old rows visible while
                            // a refresh is in flight.
                            if (type == 1) {
                                planList.clear();
                            }

                            if (plans.size() > 0) {
                                // Example: starting at 0, a full page of 10 moves the offset to
                                // 10; a following page of 4 moves it to 14 and, being under 10,
                                // marks the end.
                                startOffset = startOffset + plans.size();
                                planList.addAll(plans);

                                if (plans.size() < 10) {
                                    listView.showNoMoreData();
                                    hasMore = false;
                                } else {
                                    listView.resetFooter();
                                    hasMore = true;
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty first page shows the empty layout, while an empty later
                                // page only shows the no-more footer.
                                if (type == 1) {
                                    showEmptyView();
                                } else {
                                    listView.showNoMoreData();
                                }
                                hasMore = false;
                            }
                        } else if (code == 6669) {
                            CommonUtils.logout(PlayPlanActivity.this);
                        } else {
                            ToastUtils.showShortToast("获取列表失败" + object.getString("msg"));

                            if (type == 1) {
                                showEmptyView();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.getException() != null) {
                            response.getException().printStackTrace();
                        }

                        // A failed first load falls back to the empty layout, whose reload button
                        // can retry; a failed load-more just stops the footer and keeps the rows.
                        if (type == 1) {
                            showEmptyView();
                        } else {
                            listView.finishLoad();
                            loading = false;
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
     * show empty view
     */
    private void showEmptyView() {
        // Used when the first page is empty or fails; only the reload button inside it leads back
        // to the loading state.
        listView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves emptyLayout as it is; on the reload path showLoadingView has already hidden it.
     */
    private void showListView() {
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showLoadingView() {
        loadingLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Needs initViews to have run so listView is set; positions passed by the adapter index
     * planList directly, unlike onItemClick, which subtracts one.
     */
    private void setupAdapter() {
        adapter = new PlayPlanListAdapter(this, planList);
        listView.setAdapter(adapter);
        adapter.setOnItemOperateListener(new PlayPlanListAdapter.OnItemOperateListener() {
            @Override
            public void onEdit(int position) {
                // Only plans whose status matches AUDIT_FAIL may be edited; any other status shows
                // a toast and nothing opens.
                if (planList.get(position).getStatus() != PublishState.AUDIT_FAIL.getCode()) {
                    ToastUtils.showShortToast("只有审核不通过的计划才能编辑");
                    return;
                }

                // Both branches start NewPlayPlanActivity with the same planId and name; type is 1
                // here, 2 for copy and 0 for the add button.
                if (planList.get(position).getClasses() == 1) {
                    Intent intent = new Intent(PlayPlanActivity.this, NewPlayPlanActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("name", planList.get(position).getPlanName());
                    intent.putExtra("planId", planList.get(position).getId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(PlayPlanActivity.this, NewPlayPlanActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("planId", planList.get(position).getId());
                    intent.putExtra("name", planList.get(position).getPlanName());
                    startActivity(intent);
                }
            }

            @Override
            public void onCopy(int position) {
                if (planList.get(position).getClasses() == 1) {
                    Intent intent = new Intent(PlayPlanActivity.this, NewPlayPlanActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("name", planList.get(position).getPlanName());
                    intent.putExtra("planId", planList.get(position).getId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(PlayPlanActivity.this, NewPlayPlanActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("planId", planList.get(position).getId());
                    intent.putExtra("name", planList.get(position).getPlanName());
                    startActivity(intent);
                }
            }

            @Override
            public void onPublish(int position) {
                // Plans still in review or rejected in review have no publish details to open, so
                // those two states stop with a toast.
                PublishState state = PublishState.fromCode(planList.get(position).getStatus());

                if (state == PublishState.AUDIT_BEING || state == PublishState.AUDIT_FAIL) {
                    ToastUtils.showShortToast("审核中或审核失败的计划无法查看发布详情");
                    return;
                }

                Intent intent = new Intent(PlayPlanActivity.this, PlanPublishDetailActivity.class);
                intent.putExtra("planId", planList.get(position).getId());
                intent.putExtra("name", planList.get(position).getPlanName());
                startActivity(intent);
            }

            @Override
            public void onDelete(int position) {
                // The dialog answers later, so the row index is kept in a field for deletePlan to
                // read after confirmation.
                pendingDeletePosition = position;
                showDeleteDialog();
            }
        });
    }

    private void showDeleteDialog() {
        // The dialog is built once and reused; both listeners dismiss it through the confirmDialog
        // field, which is already set by the time they run.
        if (confirmDialog == null) {
            dialogBuilder = new DeleteDialog.DeleteDialogBuilder(this);
            confirmDialog = dialogBuilder.setMessage(getResources().getString(R.string.play_plan_delete_msg))
                    .setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismiss();
                        }
                    })
                    .setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Dismissing first keeps the confirm dialog from sitting under the
                            // loading dialog that onStart shows.
                            confirmDialog.dismiss();
                            deletePlan();
                        }
                    })
                    .create();
        }

        confirmDialog.show();
    }

    private void deletePlan() {
        Map<String, Object> params = new HashMap<>();
        // The body is a JSON object holding only planId, sent with the DELETE request.
        params.put("planId", planList.get(pendingDeletePosition).getId());
        org.json.JSONObject jsonObject = new org.json.JSONObject(params);

        String token = (String) SharedPrefsUtils.getSharedPreference(PlayPlanActivity.this, "token", "");

        OkGo.<String>delete("http://adplatform.example/pp/mobile/plan/id")
                .tag(this)
                .upJson(jsonObject)
                .headers("authorization", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String data = response.body();
                        Log.e(TAG, data);

                        JSONObject object = JSON.parseObject(data);

                        int code = object.getInteger("code");

                        if (code == 10000) {
                            ToastUtils.showShortToast("删除成功");
                            // Removing the row locally avoids a reload, and lowering startOffset
                            // keeps the next page aligned with the server list that is now one
                            // shorter, e.g. 20 loaded and one deleted gives start 19.
                            planList.remove(pendingDeletePosition);
                            startOffset--;
                            adapter.notifyDataSetChanged();
                            pendingDeletePosition = -1;
                        } else if (code == 6669) {
                            CommonUtils.logout(PlayPlanActivity.this);
                        } else {
                            ToastUtils.showShortToast("删除失败" + object.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.getException() != null) {
                            response.getException().printStackTrace();
                        }
                        ToastUtils.showShortToast("删除失败");
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        // The loading dialog covers the whole request; onFinish dismisses it after
                        // either success or error.
                        LoadingDialogManager.getInstance().showLoading(PlayPlanActivity.this);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogManager.getInstance().dismissLoading();
                    }
                });
    }

    /**
     * Called from onCreate before setupAdapter, since setupAdapter uses listView assigned here.
     */
    private void initViews() {
        ImageButton backButton = (ImageButton) findViewById(R.id.play_plan_back);
        addButton = (ImageButton) findViewById(R.id.play_plan_add);
        searchView = (TextView) findViewById(R.id.play_plan_search);
        listView = (PullRefreshListView) findViewById(R.id.play_plan_wrap);
        emptyLayout = (LinearLayout) findViewById(R.id.play_plan_none);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadingLayout = (LinearLayout) findViewById(R.id.play_plan_loading);

        reloadButton = (Button) findViewById(R.id.play_plan_reload);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets all paging state so the retry loads the first page from offset 0 behind
                // the loading layout.
                hasMore = true;
                startOffset = 0;
                showLoadingView();
                loading = false;
                loadPlans(1);
            }
        });

        // listen refresh listener
        listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as the reload button, but the list stays visible and the pull header
                // shows progress.
                hasMore = true;
                startOffset = 0;
                loading = false;
                loadPlans(1);
            }

            @Override
            public void onLoadMore() {
                // Skipped while the loading flag is set; loadPlans itself handles the case where
                // no pages remain.
                if (!loading) {
                    //加载数据
                    loadPlans(2);
                }
            }
        });

        // listen item click
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list view's positions are offset by one from planList, so position 1 maps to
                // the first plan.
                AdPlanListInfo info = planList.get(position - 1);
                Intent intent;

                // classes 0 opens the single-plan screen and any other value the multi-plan
                // screen; both get mode 0 plus the plan name and id.
                if (info.getClasses() == 0) {
                    intent = new Intent(PlayPlanActivity.this, SinglePlayPlanActivity.class);
                } else {
                    intent = new Intent(PlayPlanActivity.this, MultiPlayPlanActivity.class);
                }
                intent.putExtra("mode", 0);
                intent.putExtra("name", info.getPlanName());
                intent.putExtra("id", info.getId());
                startActivity(intent);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One 360-degree turn about the button's centre over 500 ms, not kept after it
                // ends; the new-plan screen is started at once without waiting for it.
                Animation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(500);
                rotate.setRepeatCount(0);
                rotate.setFillAfter(false);
                addButton.startAnimation(rotate);

                Intent intent = new Intent(PlayPlanActivity.this, NewPlayPlanActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, so pending callbacks do not update
        // views of a destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }
}
