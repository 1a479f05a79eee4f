/*
 * Loads one play plan by id and shows its name, priority, date mode, landscape or portrait label,
 * time slots and terminals; launched with mode 1, it also shows refuse and pass buttons that set
 * the plan's status. onCreate binds views, reads mode, name and id from the intent, and calls
 * loadDetail, whose success parses the plan into planDetail and runs bindDetail, while any failure
 * closes the screen. A time slot's open action fills a reused dialog grid with that slot's works,
 * each of which opens a preview, and the custom-date text opens a reused dialog listing the plan's
 * dates. getLayoutId, showTimeSlots and fillDateList are protected and can be overridden.
 */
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.Model.AdWorks.AdWorks;
import com.obbetia.ad.Model.PlayPlan.AdPerDay;
import com.obbetia.ad.Model.PlayPlan.AdPlanDetail;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.Home.TemplatePreviewActivity;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.TitleBar;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.base.Request;

import java.util.List;

import unnamed.CommonUtils;
import unnamed.DensityUtil;
import unnamed.LoadingDialogManager;
import unnamed.PlanTimeAdapter2;
import unnamed.PlanWeekdayAdapter;
import unnamed.PlayPriority;
import unnamed.ProgramAdapter;
import unnamed.SharedPrefsUtils;
import unnamed.TerminalListAdapter;
import unnamed.ToastUtils;

/**
 * 当前计划为多级时段的计划：审核员可直接预览，
 * 跳转到：播放作品详情
 * 参数：播放计划的id
 * 功能：预览，审核
 */

public class MultiPlayPlanActivity extends BaseActivity implements View.OnClickListener {

    private static final String logTag = MultiPlayPlanActivity.class.getSimpleName();

    private TextView nameText;

    private TextView priorityText;

    private TextView programModeText;

    private TextView modeText;

    private TextView dateText;

    private LinearLayout dateWrap;

    private LinearLayout customDateWrap;

    private ListView timeSlotList;

    private ListView terminalList;

    private ScrollView scrollView;

    /**
     * bindDetail shows this intent value, not a field of the response.
     */
    private String planName;

    /**
     * Intent extra id, -1 when absent; sent as planId by both loadDetail and auditPlan.
     */
    private long planId;

    /**
     * Screen size from shared preferences (-1 when absent), used to size the dialogs and passed to
     * ProgramAdapter.
     */
    protected int screenWidth;

    protected int screenHeight;

    /**
     * Null until loadDetail succeeds; bindDetail, the dialogs and the list fillers all read it, so
     * they depend on a successful load.
     */
    protected AdPlanDetail planDetail;

    /**
     * Built on first use and kept; only the grid's adapter changes between openings.
     */
    private Dialog programDialog;
    private GridView programGrid;

    /**
     * Built on first use; its list is filled only when it is built.
     */
    private Dialog dateDialog;

    protected ListView dateList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views; a layout returned by an
        // override of getLayoutId must contain every id that initViews and initAuditButtons use.
        setContentView(getLayoutId());

        initViews();
        // mode 为 1 时可直接审核
        int mode = getIntent().getIntExtra("mode", 0);
        planName = getIntent().getStringExtra("name");
        planId = getIntent().getLongExtra("id", -1);

        // The audit buttons are wired before the detail loads; auditPlan needs only planId and the
        // token, not planDetail.
        if (mode == 1) {
            initAuditButtons();
        }
        loadDetail();
    }

    protected int getLayoutId() {
        return R.layout.activity_play_plan_multi;
    }

    private void loadDetail() {
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        // GET with planId, and the stored token (or an empty string if none is saved) in the
        // authorization header.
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
                            // Code 10000: the obj field is mapped onto AdPlanDetail and the views
                            // are filled from it.
                            JSONObject obj = jobj.getJSONObject("obj");
                            planDetail = obj.toJavaObject(AdPlanDetail.class);
                            bindDetail();
                        } else if (code == 6669) {
                            // Code 6669 goes to CommonUtils.logout; planDetail stays null and
                            // nothing is bound.
                            CommonUtils.logout(MultiPlayPlanActivity.this);
                        } else {
                            // Any other code toasts the server's msg and closes the screen, as a
                            // network error does below.
                            ToastUtils.showShortToast("获取计划详情失败" + jobj.getString("msg"));
                            MultiPlayPlanActivity.this.finish();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.getException() != null) {
                            response.getException().printStackTrace();
                        }
                        ToastUtils.showShortToast("获取计划详情失败");
                        MultiPlayPlanActivity.this.finish();
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        // The loading dialog opened here is dismissed in onFinish.
                        LoadingDialogManager.getInstance()
                                .showLoading(MultiPlayPlanActivity.this);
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
        // PlayPriority.fromCode maps the priority code to a value whose label is shown.
        priorityText.setText(PlayPriority.fromCode(planDetail.getPriority()).getLabel());
        // Date 0 gets the normal-mode label and shows the weekday row filled by showWeekdays; any
        // other value gets the custom label and shows the custom-date row, whose text opens the
        // date dialog.
        if (planDetail.getDate() == 0) {
            // 普通
            modeText.setText(getResources().getText(R.string.play_plan_detail_mode_normal));
            dateWrap.setVisibility(View.VISIBLE);
            showWeekdays();
        } else {
            modeText.setText(getResources().getText(R.string.play_plan_detail_mode_custom));
            customDateWrap.setVisibility(View.VISIBLE);
        }

        // Type 0 is labelled as a landscape program, any other value as portrait; the same type is
        // passed to ProgramAdapter and to the preview as ratio.
        if(planDetail.getType() == 0){
            programModeText.setText("横屏节目");
        } else {
            programModeText.setText("竖屏节目");
        }

        showTimeSlots();
        fillTerminalList();
    }

    /**
     * 展示多级时段的时段列表，由于是供审核预览的，可直接预览
     */
    protected void showTimeSlots() {
        // Only the first date entry's first day is read, so both lists must be non-empty; that
        // day's time slots are what the list shows.
        PlanTimeAdapter2 adapter = new PlanTimeAdapter2(this, planDetail.getPlanDateInfoList()
                .get(0).getPerDayDetailList().get(0).getPlanTimeWorksInfoList());
        timeSlotList.setAdapter(adapter);
        // Called after setAdapter, because fixListHeight measures the adapter's rows and returns
        // early without one.
        fixListHeight(timeSlotList);
        // Each slot's open action passes that slot's works to the dialog.
        adapter.setOnOpenClickListener(new PlanTimeAdapter2.OnOpenClickListener() {
            @Override
            public void onOpen(List<AdWorks> programs) {
                showProgramDialog(programs);
            }
        });
    }

    /**
     * 播放计划的时段中的作品列表
     *
     * @param programs 时段中的作品
     */
    private void showProgramDialog(List<AdWorks> programs) {
        if (programDialog == null) {
            programDialog = new Dialog(this, R.style.Dialog);
            programDialog.setContentView(R.layout.dialog_time_slot_program);
            programDialog.setCanceledOnTouchOutside(true);
            programDialog.setCancelable(true);

            Window window = programDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Width is the screen width less 50 px, height a third of the screen height; for 1080
            // by 1920 that is 1030 by 640.
            params.width = screenWidth - 50;
            params.height = screenHeight / 3;
            window.setAttributes(params);

            programGrid = (GridView) programDialog.findViewById(R.id.time_slot_program_wrap);
        }
        // Runs on every opening, so the grid shows the works of the slot just opened.
        fillProgramGrid(programs);
        programDialog.show();
    }

    /**
     * 可直接审核，所以添加审核面板
     */
    private void initAuditButtons() {
        // Shows the audit panel and gives the scroll view a 50 dp bottom margin; requestLayout
        // makes the new margin take effect.
        findViewById(R.id.content_audit_wrap).setVisibility(View.VISIBLE);
        ((ViewGroup.MarginLayoutParams) scrollView.getLayoutParams()).setMargins(0, 0, 0, DensityUtil.dpToPx(this, 50));
        scrollView.requestLayout();
        Button refusedButton = (Button) findViewById(R.id.content_audit_refuse);
        Button passedButton = (Button) findViewById(R.id.content_audit_pass);
        refusedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuse sends status 1; pass below sends status 2.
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
        // PATCH with planId and the chosen status; the loading dialog covers the request as in
        // loadDetail.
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
                            // On success a broadcast with action ACTION_AUDIT goes out before the
                            // screen closes, for any receiver registered for that action.
                            intent.setAction("ACTION_AUDIT");
                            MultiPlayPlanActivity.this.sendBroadcast(intent);
                            MultiPlayPlanActivity.this.finish();
                        } else if (code == 6669) {
                            CommonUtils.logout(MultiPlayPlanActivity.this);
                        } else {
                            // A rejected or failed request leaves the screen open so the buttons
                            // can be pressed again.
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
                        LoadingDialogManager.getInstance().showLoading(MultiPlayPlanActivity.this);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogManager.getInstance().dismissLoading();
                    }
                });
    }

    /**
     * 将时段的作品列表绑定
     * 需要判断横竖屏
     *
     * @param data 时段中的作品
     */
    private void fillProgramGrid(final List<AdWorks> data) {
        // A new adapter per opening, given the screen size and plan type.
        ProgramAdapter adapter = new ProgramAdapter(this, data,
                screenWidth, screenHeight, planDetail.getType());
        programGrid.setAdapter(adapter);

        adapter.setOnPlayClickListener(new ProgramAdapter.ProgramPlayListener() {
            // play touch
            @Override
            public void onPlayClick(int position) {
                Intent play = new Intent(MultiPlayPlanActivity.this, TemplatePreviewActivity.class);
                // The preview gets the work's path as url and the plan type as ratio.
                play.putExtra("url", data.get(position).getPath());
                play.putExtra("ratio", planDetail.getType());
                startActivity(play);
            }
        });
    }

    /**
     * 定制计划的播放日期列表
     */
    private void showDateDialog() {
        if (dateDialog == null) {
            dateDialog = new Dialog(this, R.style.Dialog);
            dateDialog.setContentView(R.layout.dialog_date_slot);
            dateDialog.setCanceledOnTouchOutside(true);
            dateDialog.setCancelable(true);

            Window window = dateDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Only the width is changed; the height follows the layout.
            params.width = screenWidth - 50;
            window.setAttributes(params);

            dateList = (ListView) dateDialog.findViewById(R.id.play_plan_detail_date_list);
            // Filled once, on creation; planDetail is not reloaded on this screen, so later
            // openings reuse the same rows.
            fillDateList();
        }
        dateDialog.show();
    }

    protected void fillDateList() {
        // Lists every date entry of the plan, unlike showTimeSlots and showWeekdays, which read
        // only the first.
        PlanWeekdayAdapter adapter = new PlanWeekdayAdapter(this, planDetail.getPlanDateInfoList());
        dateList.setAdapter(adapter);
    }

    private void fillTerminalList() {
        TerminalListAdapter adapter = new TerminalListAdapter(this, planDetail.getPlanTerminalDtoList());
        terminalList.setAdapter(adapter);
        // Sized like the time-slot list so every terminal row shows.
        fixListHeight(terminalList);
    }

    private void initViews() {
        screenWidth = (Integer) SharedPrefsUtils.getSharedPreference(this, "defaultWidth", -1);
        screenHeight = (Integer) SharedPrefsUtils.getSharedPreference(this, "defaultHeight", -1);

        TitleBar titleBar = (TitleBar) findViewById(R.id.program_publish_title);
        // The title bar is made focusable in touch mode so requestFocus can give it focus at
        // start.
        titleBar.setFocusable(true);
        titleBar.setFocusableInTouchMode(true);
        titleBar.requestFocus();
        titleBar.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View v) {
                MultiPlayPlanActivity.this.finish();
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
        // Only the custom-date text uses the activity as its click listener; onClick dispatches by
        // id.
        customDateText.setOnClickListener(this);
        timeSlotList = (ListView) findViewById(R.id.play_plan_detail_time_slot_list);
        terminalList = (ListView) findViewById(R.id.play_plan_detail_terminal_list);
        scrollView = (ScrollView) findViewById(R.id.program_publish_scroll);
    }

    @Override
    public void onClick(View v) {
        // The only handled id opens the date dialog; other ids do nothing.
        switch (v.getId()) {
            case R.id.play_plan_detail_play_date_custom:
                showDateDialog();
                break;
        }
    }

    private void showWeekdays() {
        StringBuffer weekdaysText = new StringBuffer();
        // Weekdays come from the first date entry's days: 1 maps to 周一 (Monday) through 7 to 周日
        // (Sunday), each followed by two spaces, and other values add nothing. Days 1, 3 and 5
        // give "周一  周三  周五  ".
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

    /**
     * Lets a ListView show all rows without scrolling itself by setting its height to the sum of
     * its rows.
     */
    public void fixListHeight(ListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < myListAdapter.getCount(); i++) {
            // getView with no view to reuse builds a fresh row; measure(0, 0) passes UNSPECIFIED
            // specs so each row reports its natural height.
            View listItem = myListAdapter.getView(i, null, myListView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        android.view.ViewGroup.LayoutParams params = myListView.getLayoutParams();
        // Dividers sit between rows only: three rows of 120 px with a 2 px divider give 360 + 2 ×
        // 2 = 364 px, and zero rows give a height of 0.
        params.height = totalHeight + (myListView.getDividerHeight() * Math.max(0, myListView.getCount() - 1));
        myListView.setLayoutParams(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this activity, such as the detail load or a status
        // change.
        OkGo.getInstance().cancelTag(this);
    }
}
