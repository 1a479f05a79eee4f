package com.obbetia.ad.UI.Activity.PlayPlan;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.Model.AdWorks.AdWorks;
import com.obbetia.ad.Model.PlayPlan.AdPerDay;
import com.obbetia.ad.Model.PlayPlan.AdPlanDate;
import com.obbetia.ad.Model.PlayPlan.AdPlanDetail;
import com.obbetia.ad.Model.PlayPlan.AdPlanTime;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.Home.TemplatePreviewActivity;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.TitleBar;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtils;
import unnamed.DensityUtil;
import unnamed.LoadingDialogManager;
import unnamed.PlayPlanDateAdapter;
import unnamed.PlayPriority;
import unnamed.ProgramAdapter;
import unnamed.SharedPrefsUtils;
import unnamed.TerminalListAdapter;
import unnamed.ToastUtils;

/**
 * 当前计划为单级（不分区）的计划：一个作品按星期或按日期段播放，
 * 参数：播放计划的id、名称，mode 为 1 时可直接审核
 * 功能：预览，审核
 */
public class SinglePlayPlanActivity extends BaseActivity implements View.OnClickListener {

    private static final String logTag = SinglePlayPlanActivity.class.getSimpleName();

    private TextView nameText;

    private TextView priorityText;

    private TextView programModeText;

    private TextView modeText;

    private TextView dateText;

    private LinearLayout dateWrap;

    private LinearLayout customDateWrap;

    private ListView programList;

    private ListView terminalList;

    private ScrollView scrollView;

    private String planName;

    private long planId;

    private int screenWidth;

    private int screenHeight;

    private AdPlanDetail planDetail;

    private Dialog dateDialog;

    private ListView dateList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_play_plan);

        initViews();
        // mode 为 1 时可直接审核
        int mode = getIntent().getIntExtra("mode", 0);
        planName = getIntent().getStringExtra("name");
        planId = getIntent().getLongExtra("id", -1);

        if (mode == 1) {
            initAuditButtons();
        }
        loadDetail();
    }

    private void loadDetail() {
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        OkGo.<String>get("http://server.example/pp/mobile/plan/detail")
                .tag(this)
                .params("planId", planId)
                .headers("authorization", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String res = response.body();
                        Log.e(logTag, res);
                        JSONObject jobj = JSON.parseObject(res);
                        int code = jobj.getInteger("code");
                        if (code == 10000) {
                            JSONObject obj = jobj.getJSONObject("obj");
                            planDetail = obj.toJavaObject(AdPlanDetail.class);
                            bindDetail();
                        } else if (code == 6669) {
                            CommonUtils.logout(SinglePlayPlanActivity.this);
                        } else {
                            ToastUtils.showShortToast("获取计划详情失败" + jobj.getString("msg"));
                            SinglePlayPlanActivity.this.finish();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.getException() != null) {
                            response.getException().printStackTrace();
                        }
                        ToastUtils.showShortToast("获取计划详情失败");
                        SinglePlayPlanActivity.this.finish();
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        LoadingDialogManager.getInstance()
                                .showLoading(SinglePlayPlanActivity.this);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogManager.getInstance().dismissLoading();
                    }
                });
    }

    private void bindDetail() {
        nameText.setText(planName);
        priorityText.setText(PlayPriority.fromCode(planDetail.getPriority()).getLabel());
        if (planDetail.getDate() == 0) {
            // 普通
            modeText.setText(getResources().getText(R.string.play_plan_detail_mode_normal));
            dateWrap.setVisibility(View.VISIBLE);
            showWeekdays();
        } else {
            modeText.setText(getResources().getText(R.string.play_plan_detail_mode_custom));
            customDateWrap.setVisibility(View.VISIBLE);
        }

        if (planDetail.getType() == 0) {
            programModeText.setText("横屏节目");
        } else {
            programModeText.setText("竖屏节目");
        }

        fillProgramList(findWorks());
        fillTerminalList();
    }

    /**
     * 单级计划的每个时段放的是同一个作品：取第一个有作品的时段
     */
    private List<AdWorks> findWorks() {
        for (AdPlanDate date : planDetail.getPlanDateInfoList()) {
            for (AdPerDay day : date.getPerDayDetailList()) {
                if (day.getPlanTimeWorksInfoList() == null) {
                    continue;
                }
                for (AdPlanTime time : day.getPlanTimeWorksInfoList()) {
                    if (time.getWorks() != null && time.getWorks().size() > 0) {
                        return time.getWorks();
                    }
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * 计划中的作品，可直接预览
     */
    private void fillProgramList(final List<AdWorks> data) {
        ProgramAdapter adapter = new ProgramAdapter(this, data,
                screenWidth, screenHeight, planDetail.getType());
        programList.setAdapter(adapter);
        fixListHeight(programList);

        adapter.setOnPlayClickListener(new ProgramAdapter.ProgramPlayListener() {
            @Override
            public void onPlayClick(int position) {
                Intent play = new Intent(SinglePlayPlanActivity.this, TemplatePreviewActivity.class);
                play.putExtra("url", data.get(position).getPath());
                play.putExtra("ratio", planDetail.getType());
                startActivity(play);
            }
        });
    }

    /**
     * 可直接审核，所以添加审核面板
     */
    private void initAuditButtons() {
        findViewById(R.id.content_audit_wrap).setVisibility(View.VISIBLE);
        ((ViewGroup.MarginLayoutParams) scrollView.getLayoutParams()).setMargins(0, 0, 0, DensityUtil.dpToPx(this, 50));
        scrollView.requestLayout();
        Button refusedButton = (Button) findViewById(R.id.content_audit_refuse);
        Button passedButton = (Button) findViewById(R.id.content_audit_pass);
        refusedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auditPlan(1);
            }
        });
        passedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auditPlan(2);
            }
        });
    }

    private void auditPlan(int status) {
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        OkGo.<String>patch("http://server.example/pp/mobile/plan/status")
                .tag(this)
                .headers("authorization", token)
                .params("planId", planId)
                .params("status", status)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String res = response.body();
                        JSONObject jobj = JSON.parseObject(res);
                        int code = jobj.getInteger("code");
                        if (code == 10000) {
                            ToastUtils.showShortToast("审核成功");
                            Intent intent = new Intent();
                            intent.setAction("ACTION_AUDIT");
                            SinglePlayPlanActivity.this.sendBroadcast(intent);
                            SinglePlayPlanActivity.this.finish();
                        } else if (code == 6669) {
                            CommonUtils.logout(SinglePlayPlanActivity.this);
                        } else {
                            ToastUtils.showShortToast("审核失败" + jobj.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.getException() != null) {
                            response.getException().printStackTrace();
                        }
                        ToastUtils.showShortToast("审核失败");
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        LoadingDialogManager.getInstance().showLoading(SinglePlayPlanActivity.this);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogManager.getInstance().dismissLoading();
                    }
                });
    }

    /**
     * 定制计划的日期段列表：每个日期段按星期显示各自的时段
     */
    private void showDateDialog() {
        if (dateDialog == null) {
            dateDialog = new Dialog(this, R.style.Dialog);
            dateDialog.setContentView(R.layout.dialog_date_slot);
            dateDialog.setCanceledOnTouchOutside(true);
            dateDialog.setCancelable(true);

            Window window = dateDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = screenWidth - 50;
            window.setAttributes(params);

            dateList = (ListView) dateDialog.findViewById(R.id.play_plan_detail_date_list);
            dateList.setAdapter(new PlayPlanDateAdapter(this, planDetail.getPlanDateInfoList()));
        }
        dateDialog.show();
    }

    private void fillTerminalList() {
        TerminalListAdapter adapter = new TerminalListAdapter(this, planDetail.getPlanTerminalDtoList());
        terminalList.setAdapter(adapter);
        fixListHeight(terminalList);
    }

    private void initViews() {
        screenWidth = (Integer) SharedPrefsUtils.getSharedPreference(this, "defaultWidth", -1);
        screenHeight = (Integer) SharedPrefsUtils.getSharedPreference(this, "defaultHeight", -1);

        TitleBar titleBar = (TitleBar) findViewById(R.id.program_publish_title);
        titleBar.setFocusable(true);
        titleBar.setFocusableInTouchMode(true);
        titleBar.requestFocus();
        titleBar.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View v) {
                SinglePlayPlanActivity.this.finish();
            }
        });

        nameText = (TextView) findViewById(R.id.play_plan_detail_name);
        priorityText = (TextView) findViewById(R.id.play_plan_detail_play_priority);
        programModeText = (TextView) findViewById(R.id.play_plan_detail_play_program_mode);
        modeText = (TextView) findViewById(R.id.play_plan_detail_date_mode);
        dateWrap = (LinearLayout) findViewById(R.id.play_plan_detail_play_date_wrap);
        dateText = (TextView) findViewById(R.id.play_plan_detail_play_date);
        customDateWrap = (LinearLayout) findViewById(R.id.play_plan_detail_play_date_custom_wrap);
        TextView customDateText = (TextView) findViewById(R.id.play_plan_detail_play_date_custom);
        customDateText.setOnClickListener(this);
        programList = (ListView) findViewById(R.id.play_plan_detail_program_list);
        terminalList = (ListView) findViewById(R.id.play_plan_detail_terminal_list);
        scrollView = (ScrollView) findViewById(R.id.program_publish_scroll);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_plan_detail_play_date_custom:
                showDateDialog();
                break;
        }
    }

    private void showWeekdays() {
        StringBuffer weekdaysText = new StringBuffer();
        for (AdPerDay day : planDetail.getPlanDateInfoList().get(0).getPerDayDetailList()) {
            switch (day.getWeekday()) {
                case 1:
                    weekdaysText.append("周一  ");
                    break;
                case 2:
                    weekdaysText.append("周二  ");
                    break;
                case 3:
                    weekdaysText.append("周三  ");
                    break;
                case 4:
                    weekdaysText.append("周四  ");
                    break;
                case 5:
                    weekdaysText.append("周五  ");
                    break;
                case 6:
                    weekdaysText.append("周六  ");
                    break;
                case 7:
                    weekdaysText.append("周日  ");
                    break;
            }
        }
        dateText.setText(weekdaysText);
    }

    public void fixListHeight(ListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < myListAdapter.getCount(); i++) {
            View listItem = myListAdapter.getView(i, null, myListView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        params.height = totalHeight + (myListView.getDividerHeight() * (myListView.getCount() - 1));
        myListView.setLayoutParams(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
