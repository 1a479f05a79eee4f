/*
 * Shows a pageable list of audit entries for programs or play plans, filtered by a content type
 * and an audit status picked from two drop-down tabs. onCreate wires the views, selects the plan
 * type with all statuses and requests the first page. loadList fetches pages of ten using the
 * offset in start, and parseAudits turns each page of JSON rows into AdAudit objects in the shared
 * audits list that AuditListAdapter displays. Filter changes, retry, pull-to-refresh and
 * ACTION_AUDIT broadcasts reset start, hasMore and loadingMore and then reload in refresh mode,
 * while load-more appends. Tapping an item's edit action opens a detail screen chosen by that
 * entry's content type.
 */
package com.obbetia.ad.UI.Activity.ContentAudit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.Model.AdAudit;
import com.obbetia.ad.Model.AdWorks.AdWorks;
import com.obbetia.ad.Model.PlayPlan.AdPlanListInfo;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.Message.MessageDetailActivity;
import com.obbetia.ad.UI.Activity.PlayPlan.MultiPlayPlanActivity;
import com.obbetia.ad.UI.Activity.PlayPlan.SinglePlayPlanActivity;
import com.obbetia.ad.UI.Activity.Program.ProgramDetailActivity;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.PullRefreshListView;
import com.obbetia.ad.UI.View.TitleBar;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.HttpParams;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.base.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AuditListAdapter;
import unnamed.AuditState;
import unnamed.CommonUtils;
import unnamed.ContentType;
import unnamed.DeleteDialog;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;

/**
 * Implements View.OnClickListener so that all eight filter items share one handler, onClick, which
 * switches on the view id.
 */
public class ContentAuditActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = ContentAuditActivity.class.getSimpleName();

    private LinearLayout auditTypeTab;
    private LinearLayout auditStatusTab;
    //分类筛选
    private TextView typeTabText;
    private TextView statusTabText;
    //分类筛选列表
    private LinearLayout typeFilterList;
    private LinearLayout statusFilterList;
    //分类筛选列表项
    private TextView typeAllText;
    private TextView typeProgramText;
    private TextView typePlanText;
    private TextView typeMessageText;
    //状态筛选列表项
    private TextView statusAllText;
    private TextView statusBeingText;
    private TextView statusSuccessText;
    private TextView statusFailText;
    private LinearLayout emptyView;
    private Button reloadButton;
    private LinearLayout loadingView;
    private PullRefreshListView listView;
    private AuditListAdapter adapter;
    /**
     * Selected content type: 0 all, 1 program, 2 plan, 3 message, as set by the type filter items.
     * loadList and parseAudits have cases only for 1 and 2.
     */
    private int typeFilter;
    /**
     * Selected status: 0 all, 1 being audited, 2 failed, 3 succeeded, as set by the status filter
     * items. loadList omits it when it is 0 and otherwise sends it minus one.
     */
    private int statusFilter;
    private DeleteDialog deleteDialog;
    private DeleteDialog.DeleteDialogBuilder dialogBuilder;
    /**
     * Backing list handed to AuditListAdapter in setupList. It is changed in place and never
     * replaced, so notifyDataSetChanged picks up the changes.
     */
    private List<AdAudit> audits = new ArrayList<>();//全部数据
    /**
     * For the program type, raw program rows kept in the same order as audits, so the program
     * detail screen can be given the full object by list position.
     */
    private List<AdWorks> works = new ArrayList<>();
    /**
     * Offset sent as the start parameter. It grows by the number of rows received and is reset to
     * 0 before every refresh.
     */
    private int start = 0;
    /**
     * Set to false once a page returns fewer than ten rows or none. After that, loadList in
     * load-more mode stops without sending a request.
     */
    private boolean hasMore = true;
    /**
     * Keeps onLoadMore from starting overlapping requests. It is cleared when a load-more
     * finishes, fails or is stopped, and on every filter change.
     */
    private boolean loadingMore = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_audit);
        initViews();
        //初始化列表
        setupList();
        // Starts on the plan type with all statuses. The filter setters also set the tab labels
        // and collapse the drop-downs, so they must run after initViews.
        setTypeFilter(2, typePlanText.getText().toString());
        setStatusFilter(0, statusAllText.getText().toString());
        showLoading();
        // First page in refresh mode; start is already 0 and hasMore already true from the field
        // initializers.
        loadList(typeFilter, statusFilter, 1);
        // Any ACTION_AUDIT broadcast makes this list reload. The receiver is unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_AUDIT");
        registerReceiver(refreshReceiver, filter);
    }

    /**
     * 加载审核列表
     *
     * @param type   内容类型
     * @param status 审核状态
     * @param mode   1 刷新, 2 加载更多
     */
    private void loadList(final int type, int status, final int mode) {
        // A load-more with no further pages closes the footer and clears loadingMore, which
        // onLoadMore set before calling here, so later pulls are not blocked.
        if (mode == 2 && !hasMore) {
            ToastUtils.showShortToast("没有更多了");
            listView.finishLoad();
            listView.showNoMoreData();
            loadingMore = false;
            return;
        }
        // A new load hides the empty view, so a pull-to-refresh after an empty result shows the
        // list again.
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        // Endpoint chosen by type: 1 for program works, 2 for play plans. Any other type leaves
        // the URL empty.
        String url = "";
        switch (type) {
            case 1:
                url = "http://api.example/wp/mobile/audited/works";
                break;
            case 2:
                url = "http://api.example/pp/mobile/plan";
                break;
        }
        HttpParams params = new HttpParams();
        // A page size of ten matches the temps.size() < 10 check in onSuccess that detects the
        // last page.
        params.put("length", "10");
        params.put("start", start + "");
        // Status 0 means no status filter. Otherwise the filter code is shifted down by one, for
        // example filter 1 (being) is sent as 0 and filter 3 (success) as 2.
        if (status != 0) {
            params.put("status", status - 1);
        }
        // Token read from shared preferences, or empty if absent, and sent as the authorization
        // header.
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");

        // Tagging the request with the activity lets onDestroy cancel it through cancelTag.
        OkGo.<String>get(url).tag(this)
                .headers("authorization", token)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A response for a type that is no longer selected is dropped, because
                        // parseAudits converts rows according to the current typeFilter rather
                        // than the request's type.
                        if (type != typeFilter) {
                            return;
                        }
                        showList();
                        String jsonString = response.body();
                        Log.e(TAG, jsonString);
                        // The pull indicator for this mode is closed before parsing, so it also
                        // ends when the code is not 10000.
                        if (mode == 1) {
                            listView.finishRefresh();
                        } else {
                            listView.finishLoad();
                            loadingMore = false;
                        }
                        JSONObject jsonObject = JSON.parseObject(jsonString);
                        int code = jsonObject.getInteger("code");
                        // On code 10000 the obj array holds the page, 6669 logs the user out, and
                        // any other code shows the server's msg text.
                        if (code == 10000) {
                            JSONArray array = jsonObject.getJSONArray("obj");
                            List<AdAudit> temps = parseAudits(array, mode);
                            // A refresh replaces the list and a load-more appends to it. Clearing
                            // happens after parsing, so the old rows stay in place until the new
                            // page is ready.
                            if (mode == 1) {
                                audits.clear();
                            }
                            if (temps.size() > 0) {
                                // Example: pages of 10 and then 4 rows move start from 0 to 10 to
                                // 14. The short page sets hasMore to false and shows the no-more
                                // footer.
                                start += temps.size();
                                audits.addAll(temps);
                                if (temps.size() < 10) {
                                    listView.showNoMoreData();
                                    hasMore = false;
                                } else {
                                    listView.resetFooter();
                                    hasMore = true;
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty first page shows the empty view with its retry button,
                                // while an empty later page only marks the end of the list.
                                if (mode == 1) {
                                    showEmpty();
                                } else {
                                    listView.showNoMoreData();
                                }
                                hasMore = false;
                            }
                        } else if (code == 6669) {
                            CommonUtils.logout(ContentAuditActivity.this);
                        } else {
                            ToastUtils.showShortToast("获取列表失败" + jsonObject.getString("msg"));
                            if (mode == 1) {
                                showEmpty();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.getException() != null) {
                            response.getException().printStackTrace();
                        }
                        // On a request failure, a refresh falls back to the empty view, while a
                        // load-more only closes the footer and clears loadingMore so the user can
                        // pull again.
                        if (mode == 1) {
                            showEmpty();
                        } else {
                            listView.finishLoad();
                            loadingMore = false;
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
     * Converts one page of rows into AdAudit entries according to the selected type. Program rows
     * are read as AdWorks and also stored in works, and plan rows are read as AdPlanListInfo. Any
     * other type yields an empty list, which loadList treats as no data.
     */
    private List<AdAudit> parseAudits(JSONArray array, int mode) {
        List<AdAudit> result = new ArrayList<>();
        switch (typeFilter) {
            case 1:
                List<AdWorks> workses = JSONObject.parseArray(array.toJSONString(), AdWorks.class);
                // works is cleared on refresh in step with audits, so for programs index i in
                // works matches index i in audits.
                if (mode == 1) {
                    works.clear();
                }
                works.addAll(workses);
                for (AdWorks works : workses) {
                    AdAudit audit = new AdAudit();
                    audit.setContentName(works.getName());
                    audit.setAuditNumber(works.getAuditNumber());
                    audit.setAuditName(works.getAuditor());
                    audit.setUpdateTime(works.getCreateTime());
                    audit.setUserName(works.getAccountName());
                    audit.setId(works.getId());
                    // Each entry records its content type so that onEditClick can choose which
                    // screen to open.
                    audit.setAuditType(ContentType.TYPE_PROGRAM.getCode());
                    audit.setAuditStatus(works.getStatus());
                    result.add(audit);
                }
                break;
            case 2:
                List<AdPlanListInfo> planInfos = JSONObject.parseArray(array.toJSONString(), AdPlanListInfo.class);
                for (AdPlanListInfo info : planInfos) {
                    AdAudit audit = new AdAudit();
                    audit.setContentName(info.getPlanName());
                    audit.setAuditNumber(info.getAuditNumber());
                    audit.setAuditName(info.getAuditor());
                    audit.setUpdateTime(info.getCreateTime());
                    audit.setUserName(info.getUserName());
                    audit.setId(info.getId());
                    audit.setAuditType(ContentType.TYPE_PLAN.getCode());
                    if (info.getStatus() >= 2) {
                        //状态码大于等于2时统一按2处理
                        audit.setAuditStatus(2);
                    } else {
                        audit.setAuditStatus(info.getStatus());
                    }
                    // classes decides in onEditClick which plan screen opens: 0 opens the single
                    // plan screen, anything else the multi plan screen.
                    audit.setClasses(info.getClasses());
                    result.add(audit);
                }
                break;
        }
        return result;
    }

    /**
     * Hides the list and the loading indicator and shows the empty view, whose button reloads from
     * offset 0.
     */
    private void showEmpty() {
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the empty view untouched, since loadList already hid it before sending the request.
     */
    private void showList() {
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Shown before a full reload and replaced by showList or showEmpty when the response arrives.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Binds the adapter to the shared audits list. Positions reported by the adapter index into
     * audits, and for programs also into works.
     */
    private void setupList() {
        adapter = new AuditListAdapter(this, audits);
        listView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new AuditListAdapter.OnAuditItemClickListener() {
            @Override
            public void onEditClick(int position) {
                // The position of the tapped row is used directly as an index into audits.
                ContentType type = ContentType.fromCode(audits.get(position).getAuditType());
                switch (type) {
                    case TYPE_MESSAGE:
                        Intent intent = new Intent(ContentAuditActivity.this, MessageDetailActivity.class);
                        intent.putExtra("mode", 1);
                        intent.putExtra("id", audits.get(position).getId());
                        startActivity(intent);
                        break;
                    case TYPE_PLAN:
                        // Only a plan whose status maps to AUDIT_BEING opens a plan screen, with
                        // mode 1 plus its name and id. Any other plan shows a toast.
                        if (AuditState.fromCode(audits.get(position).getAuditStatus()) == AuditState.AUDIT_BEING) {
                            Intent intent1 = null;
                            if (audits.get(position).getClasses() == 0) {
                                //不分区
                                intent1 = new Intent(ContentAuditActivity.this, SinglePlayPlanActivity.class);
                            } else {
                                //分区
                                intent1 = new Intent(ContentAuditActivity.this, MultiPlayPlanActivity.class);
                            }
                            AdAudit audit = audits.get(position);
                            intent1.putExtra("name", audit.getContentName());
                            intent1.putExtra("mode", 1);
                            intent1.putExtra("id", audit.getId());
                            startActivity(intent1);
                        } else {
                            ToastUtils.showShortToast("当前计划不需要审核");
                        }
                        break;
                    // A program entry passes the AdWorks object at the same position as a
                    // Serializable, which relies on works and audits being filled in the same
                    // order.
                    case TYPE_PROGRAM:
                        Intent intent2 = null ;
                        if (works != null) {
                            intent2 = new Intent(ContentAuditActivity.this, ProgramDetailActivity.class);
                            intent2.putExtra("mode", 1);
                            intent2.putExtra("data", (Serializable) works.get(position));
                        } else {
                            ToastUtils.showShortToast("数据错误");
                        }
                        startActivity(intent2);
                        break;
                }

            }

            @Override
            public void onDeleteClick(int position) {
                showDeleteDialog();
            }
        });
    }

    /**
     * 显示删除审核对话框
     */
    private void showDeleteDialog() {
        // The dialog and its builder are created on the first call and reused afterwards.
        if (deleteDialog == null) {
            dialogBuilder = new DeleteDialog.DeleteDialogBuilder(this);
            deleteDialog = dialogBuilder.setMessage(getResources().getString(R.string.content_audit_delete_msg))
                    .setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteDialog.dismiss();
                        }
                    })
                    .setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .create();
        }
        deleteDialog.show();
    }

    /**
     * Looks up the views and attaches their listeners. It must run before setupList and the filter
     * setters, which use listView and the tab views.
     */
    private void initViews() {
        TitleBar auditTitle = (TitleBar) findViewById(R.id.audit_title);
        auditTitle.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        auditTitle.setOnRightTextClickListener(new TitleBar.OnRightTextClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //分类tab
        auditTypeTab = (LinearLayout) findViewById(R.id.audit_type_tab);
        //状态tab
        auditStatusTab = (LinearLayout) findViewById(R.id.audit_status_tab);
        typeTabText = (TextView) findViewById(R.id.audit_type_tab_text);
        statusTabText = (TextView) findViewById(R.id.audit_status_tab_text);
        typeFilterList = (LinearLayout) findViewById(R.id.audit_filter_list_type);
        statusFilterList = (LinearLayout) findViewById(R.id.audit_filter_list_status);
        typeAllText = (TextView) findViewById(R.id.audit_filter_list_type_all);
        typeAllText.setOnClickListener(this);
        typeProgramText = (TextView) findViewById(R.id.audit_filter_list_type_program);
        typeProgramText.setOnClickListener(this);
        typePlanText = (TextView) findViewById(R.id.audit_filter_list_type_plan);
        typePlanText.setOnClickListener(this);
        typeMessageText = (TextView) findViewById(R.id.audit_filter_list_type_message);
        typeMessageText.setOnClickListener(this);
        statusAllText = (TextView) findViewById(R.id.audit_filter_list_status_all);
        statusAllText.setOnClickListener(this);
        statusBeingText = (TextView) findViewById(R.id.audit_filter_list_status_being);
        statusBeingText.setOnClickListener(this);
        statusSuccessText = (TextView) findViewById(R.id.audit_filter_list_status_success);
        statusSuccessText.setOnClickListener(this);
        statusFailText = (TextView) findViewById(R.id.audit_filter_list_status_fail);
        statusFailText.setOnClickListener(this);
        //无数据视图,点击重试按钮重新加载列表
        emptyView = (LinearLayout) findViewById(R.id.audit_none);
        loadingView = (LinearLayout) findViewById(R.id.audit_loading);
        reloadButton = (Button) findViewById(R.id.audit_reload);
        // Retry resets paging and shows the loading view before requesting a fresh first page.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start = 0;
                hasMore = true;
                showLoading();
                loadList(typeFilter, statusFilter, 1);
            }
        });
        listView = (PullRefreshListView) findViewById(R.id.audit_wrap);

        //分类筛选
        auditTypeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果没有展开
                if (typeFilterList.getVisibility() == View.GONE) {
                    expandTypeFilter();
                    //如果另一个状态过滤列表展开了,就折叠起来
                    if (statusFilterList.getVisibility() == View.VISIBLE) {
                        collapseStatusFilter();
                    }
                } else {
                    collapseTypeFilter();
                }
            }
        });

        //状态筛选
        auditStatusTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果没有展开
                if (statusFilterList.getVisibility() == View.GONE) {
                    expandStatusFilter();
                    if (typeFilterList.getVisibility() == View.VISIBLE) {
                        collapseTypeFilter();
                    }
                } else {
                    collapseStatusFilter();
                }

            }
        });
        // Pull-to-refresh restarts from offset 0 without the loading view. Load-more continues
        // from the current start and is skipped while another load-more is pending.
        listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hasMore = true;
                start = 0;
                loadList(typeFilter, statusFilter, 1);
            }

            @Override
            public void onLoadMore() {
                if (!loadingMore) {
                    loadingMore = true;
                    loadList(typeFilter, statusFilter, 2);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audit_filter_list_status_all:
                //状态筛选
                setStatusFilter(0, statusAllText.getText().toString());
                hasMore = true;
                start = 0;
                loadingMore = false;
                showLoading();
                loadList(typeFilter, statusFilter, 1);
                break;
            case R.id.audit_filter_list_status_being:
                //状态筛选
                setStatusFilter(1, statusBeingText.getText().toString());
                hasMore = true;
                start = 0;
                loadingMore = false;
                showLoading();
                loadList(typeFilter, statusFilter, 1);
                break;
            case R.id.audit_filter_list_status_fail:
                //状态筛选
                setStatusFilter(2, statusFailText.getText().toString());
                hasMore = true;
                start = 0;
                loadingMore = false;
                showLoading();
                loadList(typeFilter, statusFilter, 1);
                break;
            case R.id.audit_filter_list_status_success:
                //状态筛选
                setStatusFilter(3, statusSuccessText.getText().toString());
                hasMore = true;
                start = 0;
                loadingMore = false;
                showLoading();
                loadList(typeFilter, statusFilter, 1);
                break;
            case R.id.audit_filter_list_type_all:
                //分类筛选
                setTypeFilter(0, typeAllText.getText().toString());
                showLoading();
                hasMore = true;
                start = 0;
                loadingMore = false;
                loadList(typeFilter, statusFilter, 1);
                break;
            case R.id.audit_filter_list_type_message:
                //分类筛选
                setTypeFilter(3, typeMessageText.getText().toString());
                showLoading();
                hasMore = true;
                start = 0;
                loadingMore = false;
                loadList(typeFilter, statusFilter, 1);
                break;
            case R.id.audit_filter_list_type_plan:
                //分类筛选
                setTypeFilter(2, typePlanText.getText().toString());
                showLoading();
                hasMore = true;
                start = 0;
                loadingMore = false;
                loadList(typeFilter, statusFilter, 1);
                break;
            case R.id.audit_filter_list_type_program:
                //分类筛选
                setTypeFilter(1, typeProgramText.getText().toString());
                showLoading();
                hasMore = true;
                start = 0;
                loadingMore = false;
                loadList(typeFilter, statusFilter, 1);
                break;
        }
    }

    /**
     * 状态筛选
     *
     * @param status 状态代码
     * @param text   状态文本
     */
    private void setStatusFilter(int status, String text) {
        statusFilter = status;
        statusTabText.setText(text);
        collapseStatusFilter();
    }

    /**
     * Changing the type also changes how parseAudits reads later responses, and it lets onSuccess
     * discard replies that arrive for the previous type.
     */
    private void setTypeFilter(int type, String text) {
        typeFilter = type;
        typeTabText.setText(text);
        collapseTypeFilter();
    }

    /**
     * Expanded state shows a blue label with an up arrow, and collapsing restores a gray label
     * with a down arrow. The tab listeners judge the state from the list's visibility, not from a
     * flag.
     */
    private void expandTypeFilter() {
        typeFilterList.setVisibility(View.VISIBLE);
        typeTabText.setTextColor(getResources().getColor(R.color.light_blue));
        Drawable arrowUp = getResources().getDrawable(R.mipmap.home_icon_arrow_up);
        typeTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUp, null);
    }

    private void collapseTypeFilter() {
        typeFilterList.setVisibility(View.GONE);
        typeTabText.setTextColor(getResources().getColor(R.color.light_gray_text));
        Drawable arrowDown = getResources().getDrawable(R.mipmap.home_icon_arrow_down);
        typeTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
    }

    private void expandStatusFilter() {
        statusFilterList.setVisibility(View.VISIBLE);
        statusTabText.setTextColor(getResources().getColor(R.color.light_blue));
        Drawable arrowUp = getResources().getDrawable(R.mipmap.home_icon_arrow_up);
        statusTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUp, null);
    }

    private void collapseStatusFilter() {
        statusFilterList.setVisibility(View.GONE);
        statusTabText.setTextColor(getResources().getColor(R.color.light_gray_text));
        Drawable arrowDown = getResources().getDrawable(R.mipmap.home_icon_arrow_down);
        statusTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
    }

    /**
     * Reloads the first page with the current filters whenever an ACTION_AUDIT broadcast arrives
     * while the receiver is registered, between onCreate and onDestroy.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hasMore = true;
            start = 0;
            loadingMore = false;
            showLoading();
            loadList(typeFilter, statusFilter, 1);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
        OkGo.getInstance().cancelTag(this);
    }
}
