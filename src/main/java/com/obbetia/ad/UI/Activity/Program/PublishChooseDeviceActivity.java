/*
 * Lets the user pick terminals for a plan or message and submits the choice. onCreate reads the
 * intent extras that set the mode and the ratio filter, builds the views and adapter, and fetches
 * the first page of terminals. Pull-to-refresh, the reload button and an institution filter
 * returned from InstitutionListActivity restart paging, while load-more appends pages. Row taps
 * and adapter check events flip AdTer.isCheck and keep selectedCount in step. Submit sends the
 * checked ids as a new plan (POST) or an edited plan (PATCH with planId), or for messages goes
 * straight to PublishSuccessActivity.
 */
package com.obbetia.ad.UI.Activity.Program;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obbetia.ad.Model.AdMessage;
import com.obbetia.ad.Model.PlayPlan.AdPlanDetail;
import com.obbetia.ad.Model.Terminal.AdTer;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.PublishBaseActivity;
import com.obbetia.ad.UI.View.PullRefreshListView;
import com.obbetia.ad.UI.View.TreeView.Node;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ChooseDeviceAdapter;
import unnamed.CommonUtils;
import unnamed.LoadingDialogManager;
import unnamed.Logger;
import unnamed.ScheduleType;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;

public class PublishChooseDeviceActivity extends PublishBaseActivity {
    private static final String logTag = "PublishChooseDeviceActivity";

    private ImageButton backButton;
    private TextView chooseInstitutionText;
    private TextView selectedCountText;
    private PullRefreshListView deviceListView;
    private Button reloadButton;
    private Button submitButton;
    private ProgressBar loadingBar;
    private LinearLayout emptyLayout;

    private ChooseDeviceAdapter adapter;
    /**
     * Backing list shared with ChooseDeviceAdapter. It is cleared and refilled in place, so the
     * adapter keeps the same reference, and each AdTer carries its own check flag.
     */
    private List<AdTer> terminals;

    private AdPlanDetail planDetail;
    private String planName;
    private int intentType;
    /**
     * Stays -1 unless the intent has type 1. In that case it holds the plan id sent with the PATCH
     * in updatePlan.
     */
    private long planId;

    /**
     * Sent as the "ratio" filter of every terminal query: the plan detail's type as a string for
     * plans, "0" for messages.
     */
    private String ratio;
    /**
     * Number of checked terminals. It changes by one on each toggle and is zeroed on a full
     * reload, and submit refuses to go on while it is 0.
     */
    private int selectedCount = 0;
    /**
     * Offset of the next page. It grows by the number of items each successful page returns, so
     * pages of 10 and then 4 leave it at 14.
     */
    private int pageStart = 0;

    /**
     * Institution filter set by onActivityResult. When the list is empty the "institutionIds" key
     * is left out, so the query is not filtered by institution.
     */
    private List<Long> institutionIds = new ArrayList<>();

    /**
     * Guards onLoadMore so only one append request runs at a time. It is cleared when an append
     * finishes or fails, and when paging restarts.
     */
    private boolean isLoadingMore = false;
    /**
     * Bumped by refreshFromStart. Each request captures the value when it is sent, and its
     * callbacks return early if the value has changed since, so a late response from an older
     * query cannot overwrite the list.
     */
    private int loadGeneration = 0;
    /**
     * Becomes false once a page returns fewer than 10 items or none. After that, onLoadMore only
     * shows the no-more footer instead of sending a request.
     */
    private boolean hasMore = true;
    private ScheduleType publishType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_device);
        this.planId = -1;
        // A missing extra defaults to the plan flow.
        this.publishType = ScheduleType.fromCode(getIntent().getIntExtra("publishType", ScheduleType.TYPE_PLAN.getCode()));
        if (this.publishType == ScheduleType.TYPE_PLAN) {
            this.planDetail = (AdPlanDetail) getIntent().getSerializableExtra("info");
            this.planName = getIntent().getStringExtra("name");
            // The plan flow reads the "info" extra as the plan detail, and its getType() value
            // becomes the ratio filter.
            this.ratio = "" + planDetail.getType();
            this.intentType = getIntent().getIntExtra("type", 0);
            // Type 1 marks editing an existing plan, which later makes submit call updatePlan
            // instead of createPlan.
            if (this.intentType == 1) {
                this.planId = getIntent().getLongExtra("planId", -1);
            }
        } else if (ScheduleType.TYPE_MESSAGE == publishType) {
            this.ratio = "0";
            AdMessage message = (AdMessage) getIntent().getSerializableExtra("info");
        }

        // Order matters: setupAdapter attaches to the list that initViews finds, and showLoading
        // toggles those views before the first request goes out.
        initViews();
        setupAdapter();
        showLoading();
        loadTerminals(2);
    }

    // loadType 2 reloads from the first page, 1 appends the next page
    private void loadTerminals(final int loadType) {
        // The body holds page length 10, offset pageStart, the ratio and the optional
        // institutionIds. The length of 10 must match the items.size() < 10 end-of-data test
        // below.
        Map<String, Object> map = new HashMap<>();
        map.put("length", 10);
        map.put("start", pageStart);
        map.put("ratio", ratio);
        if (institutionIds.size() > 0) {
            map.put("institutionIds", institutionIds);
        }
        JSONObject jsonObject = new JSONObject(map);
        // Captured so the callbacks can tell that refreshFromStart has since started a newer
        // query.
        final int generation = loadGeneration;
        // The token stored in shared preferences, or an empty string if none is stored, is sent as
        // the authorization header.
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        OkGo.<String>post("http://api.example/tp/mobile/terminal")
                .tag(this)
                .headers("authorization", token)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        // This response belongs to a query from before the last refreshFromStart,
                        // so it is dropped without touching the views.
                        if (generation != loadGeneration) {
                            return;
                        }
                        showList();
                        String body = response.body();
                        Logger.logError(logTag, body);
                        com.alibaba.fastjson.JSONObject object = JSON.parseObject(body);
                        int code = object.getInteger("code");
                        // The matching header or footer spinner is stopped before the result code
                        // is checked, so it also stops on failure codes.
                        if (loadType == 2) {
                            deviceListView.finishRefresh();
                        } else {
                            deviceListView.finishLoad();
                            isLoadingMore = false;
                        }
                        // Code 10000 is handled as success and 6669 leads to logout; any other
                        // code shows the server's msg in a toast.
                        if (code == 10000) {
                            List<AdTer> items = com.alibaba.fastjson.JSONObject.parseArray(object.getJSONArray("obj").toJSONString(), AdTer.class);
                            // A reload replaces the whole list, so the selection count is reset
                            // along with it.
                            if (loadType == 2) {
                                terminals.clear();
                                selectedCount = 0;
                                updateSelectedText();
                            }
                            if (items.size() > 0) {
                                pageStart = pageStart + items.size();
                                terminals.addAll(items);
                                // A short page means there are no more rows. For example, 7 items
                                // on a page of 10 set hasMore to false and show the no-more
                                // footer.
                                if (items.size() < 10) {
                                    deviceListView.showNoMoreData();
                                    hasMore = false;
                                } else {
                                    deviceListView.resetFooter();
                                    hasMore = true;
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty first page shows the empty layout, while an empty later
                                // page only marks the end of the data.
                                if (loadType == 2) {
                                    showEmpty();
                                } else {
                                    deviceListView.showNoMoreData();
                                }
                                hasMore = false;
                            }
                        } else if (code == 6669) {
                            CommonUtils.logout(PublishChooseDeviceActivity.this);
                        } else {
                            ToastUtils.showShortToast("获取终端列表失败" + object.getString("msg"));
                            if (loadType == 2) {
                                showEmpty();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (generation != loadGeneration) {
                            return;
                        }
                        if (response.getException() != null) {
                            response.getException().printStackTrace();
                        }
                        ToastUtils.showShortToast("获取终端列表失败");
                        // A failed reload shows the empty layout, whose reload button can retry. A
                        // failed append only releases the load-more guard.
                        if (loadType == 2) {
                            showList();
                            showEmpty();
                        } else {
                            deviceListView.finishLoad();
                            isLoadingMore = false;
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * showLoading, showEmpty and showList switch among the progress bar, the empty layout and the
     * list. showEmpty leaves the progress bar alone, so each caller runs showList before it.
     */
    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        deviceListView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        deviceListView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void showList() {
        loadingBar.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        deviceListView.setVisibility(View.VISIBLE);
    }

    private void setupAdapter() {
        terminals = new ArrayList<>();
        adapter = new ChooseDeviceAdapter(this, terminals);
        deviceListView.setAdapter(adapter);
        adapter.setOnItemCheckListener(new ChooseDeviceAdapter.OnItemCheckListener() {
            @Override
            public void onItemChecked(int position, boolean check) {
                // The adapter reports checkbox changes by list position, which indexes terminals
                // directly.
                terminals.get(position).setCheck(check);
                // The pre-increment or pre-decrement is assigned back to the same field, so the
                // net effect is +1 on check and -1 on uncheck.
                selectedCount = check ?
                        ++selectedCount :
                        --selectedCount;
                adapter.notifyDataSetChanged();
                updateSelectedText();
            }
        });
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.choose_device_back);
        chooseInstitutionText = (TextView) findViewById(R.id.choose_device_choose_ins);
        selectedCountText = (TextView) findViewById(R.id.choose_device_num);
        deviceListView = (PullRefreshListView) findViewById(R.id.choose_device_list);
        reloadButton = (Button) findViewById(R.id.list_data_reload);

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts paging from offset 0 and shows the progress bar while the first page
                // loads.
                pageStart = 0;
                isLoadingMore = false;
                hasMore = true;
                showLoading();
                loadTerminals(2);
            }
        });

        loadingBar = (ProgressBar) findViewById(R.id.choose_device_list_bar);
        emptyLayout = (LinearLayout) findViewById(R.id.choose_device_list_none);
        submitButton = (Button) findViewById(R.id.choose_device_submit);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deviceListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFromStart();
            }

            @Override
            public void onLoadMore() {
                // Repeat triggers are ignored while an append is in flight.
                if (!isLoadingMore) {
                    if (hasMore) {
                        isLoadingMore = true;
                        loadTerminals(1);
                    } else {
                        ToastUtils.showShortToast("没有更多了");
                        deviceListView.finishLoad();
                        deviceListView.showNoMoreData();
                    }
                }
            }
        });
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are one ahead of terminals indices, so row 1 toggles
                // terminals.get(0).
                boolean check = terminals.get(position - 1).isCheck();
                terminals.get(position - 1).setCheck(!check);
                // check holds the state before the toggle, so clicking a checked row lowers the
                // count.
                selectedCount = check ?
                        --selectedCount :
                        ++selectedCount;
                adapter.notifyDataSetChanged();
                updateSelectedText();
            }
        });
        chooseInstitutionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent chooseInsIntent = new Intent(PublishChooseDeviceActivity.this, InstitutionListActivity.class);
                chooseInsIntent.putExtra("type", 0);
                // Request code 1001 is matched in onActivityResult, which also requires a result
                // code of 1001.
                startActivityForResult(chooseInsIntent, 1001);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedCount gives the first check; updatePlan and createPlan then recount from
                // the check flags.
                if (selectedCount == 0) {
                    ToastUtils.showShortToast("请选择终端后再提交");
                } else {
                    if (publishType == ScheduleType.TYPE_PLAN) {
                        if(intentType == 1){
                            updatePlan();
                        }else{
                            createPlan();
                        }
                    } else {
                        // Messages need no request here: the success screen opens and this
                        // activity closes.
                        Intent publishSuccessIntent = new Intent(PublishChooseDeviceActivity.this, PublishSuccessActivity.class);
                        startActivity(publishSuccessIntent);
                        PublishChooseDeviceActivity.this.finish();
                    }
                }
            }
        });
    }

    private void updatePlan() {
        if (terminals == null) {
            return;
        }
        // Collects the ids of checked terminals and converts them to Long values from
        // AdTer.getId().
        List<Long> ids = new ArrayList<>();
        for (AdTer ter : terminals) {
            if (ter.isCheck()) {
                ids.add(Long.valueOf(ter.getId()));
            }
        }
        if (ids.size() == 0) {
            ToastUtils.showShortToast("请选择终端后再提交");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // The plan detail is sent as a JSON string nested inside the body, next to the ids, the
        // plan name and the planId of the plan being edited.
        map.put("detail", com.alibaba.fastjson.JSONObject.toJSONString(planDetail));
        map.put("ids", ids);
        map.put("name", planName);
        map.put("planId", planId);
        JSONObject jsonObject = new JSONObject(map);
        Logger.logError(logTag, jsonObject.toString());
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        OkGo.<String>patch("http://api.example/pp/mobile/plan")
                .tag(this)
                .headers("authorization", token)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        // A loading dialog shows from the start of the request until onFinish
                        // dismisses it, whatever the outcome.
                        LoadingDialogManager.getInstance().showLoading(PublishChooseDeviceActivity.this);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        Logger.logError(logTag, body);
                        com.alibaba.fastjson.JSONObject object = JSON.parseObject(body);
                        int code = object.getInteger("code");
                        if (code == 10000) {
                            // On success the success screen opens, result 1011 carrying the plan
                            // name goes back to the caller, and this activity finishes.
                            Intent intent = new Intent(PublishChooseDeviceActivity.this, PublishSuccessActivity.class);
                            startActivity(intent);
                            Intent intent1 =new Intent();
                            intent1.putExtra("name",planName);
                            setResult(1011,intent1);
                            finish();
                        } else if (code == 6669) {
                            CommonUtils.logout(PublishChooseDeviceActivity.this);
                        } else {
                            ToastUtils.showShortToast("编辑计划失败" + object.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (response.getException() != null) {
                            response.getException().printStackTrace();
                        }
                        ToastUtils.showShortToast("编辑计划失败");
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogManager.getInstance().dismissLoading();
                    }
                });
    }

    /**
     * Uses the same body and result handling as updatePlan, except that it POSTs without a planId,
     * which creates a new plan.
     */
    private void createPlan() {
        if (terminals == null) {
            return;
        }
        List<Long> ids = new ArrayList<>();
        for (AdTer ter : terminals) {
            if (ter.isCheck()) {
                ids.add(Long.valueOf(ter.getId()));
            }
        }
        if (ids.size() == 0) {
            ToastUtils.showShortToast("请选择终端后再提交");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("detail", com.alibaba.fastjson.JSONObject.toJSONString(planDetail));
        map.put("ids", ids);
        map.put("name", planName);
        JSONObject jsonObject = new JSONObject(map);
        Logger.logError(logTag, jsonObject.toString());
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        OkGo.<String>post("http://api.example/pp/mobile/plan")
                .tag(this)
                .headers("authorization", token)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        LoadingDialogManager.getInstance().showLoading(PublishChooseDeviceActivity.this);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        Logger.logError(logTag, body);
                        com.alibaba.fastjson.JSONObject object = JSON.parseObject(body);
                        int code = object.getInteger("code");
                        if (code == 10000) {
                            Intent intent = new Intent(PublishChooseDeviceActivity.this, PublishSuccessActivity.class);
                            startActivity(intent);
                            Intent intent1 =new Intent();
                            intent1.putExtra("name",planName);
                            setResult(1011,intent1);
                            finish();
                        } else if (code == 6669) {
                            CommonUtils.logout(PublishChooseDeviceActivity.this);
                        } else {
                            ToastUtils.showShortToast("上传计划失败" + object.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (response.getException() != null) {
                            response.getException().printStackTrace();
                        }
                        ToastUtils.showShortToast("上传计划失败");
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogManager.getInstance().dismissLoading();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the picker returns data along with the same code it was started with.
        if (requestCode == resultCode && data != null) {
            switch (requestCode) {
                case 1001:
                    // The picker returns the chosen tree nodes under "data". Their ids replace the
                    // previous institution filter.
                    List<Node> items = (List<Node>) data.getExtras().getSerializable("data");
                    institutionIds.clear();
                    for (Node node : items) {
                        institutionIds.add(Long.valueOf(node.getId()));
                    }
                    // Reloads from the first page so the list reflects the new filter.
                    refreshFromStart();
                    break;
            }
        }
    }

    private void refreshFromStart() {
        // Invalidates in-flight queries before resetting paging and requesting page one.
        loadGeneration++;
        pageStart = 0;
        isLoadingMore = false;
        hasMore = true;
        loadTerminals(2);
    }

    private void updateSelectedText() {
        selectedCountText.setText("已选择" + selectedCount + "个终端");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, so no callback touches destroyed views.
        OkGo.getInstance().cancelTag(this);
    }
}
