/*
 * Collects an advertising play plan from a form and hands it to PublishChooseDeviceActivity as an
 * AdPlanDetail. The form holds a name, a horizontal or vertical mode, weekday or custom date
 * ranges, a play priority, and daily time slots that each hold chosen works. When the intent's
 * type is 1 or 2, the form is first filled from a plan fetched over HTTP by planId. One timeSlots
 * list is shared: every AdPerDay built or loaded here points at it, so the same slots apply to
 * every selected day. Date and time editing run as two picker steps, start then end, tracked by an
 * index field and a step field; the next button validates the form before building and publishing
 * the plan.
 */
package com.obbetia.ad.UI.Activity.PlayPlan;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.R;
import com.obbetia.ad.Model.AdWorks.AdWorks;
import com.obbetia.ad.Model.PlayPlan.AdPerDay;
import com.obbetia.ad.Model.PlayPlan.AdPlanDate;
import com.obbetia.ad.Model.PlayPlan.AdPlanDetail;
import com.obbetia.ad.Model.PlayPlan.AdPlanTime;
import com.obbetia.ad.UI.Activity.Program.PublishChooseDeviceActivity;
import com.obbetia.ad.UI.PublishBaseActivity;
import com.obbetia.ad.UI.View.TitleBar;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.base.Request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.OnPickerDismissListener;
import unnamed.OnTimeSelectListener;
import unnamed.PlanDateAdapter;
import unnamed.PlanTimeAdapter;
import unnamed.PlayPriority;
import unnamed.ProgramAddAdapter;
import unnamed.ScheduleType;
import unnamed.SharedPrefsUtils;
import unnamed.TimePickerBuilder;
import unnamed.TimePickerView;
import unnamed.ToastUtils;
import unnamed.CommonUtils;
import unnamed.LoadingDialogManager;

/**
 * Registers itself as the checked-change listener for the ratio, date-mode and play-kind radio
 * buttons, so onCheckedChanged keeps ratioMode, playKind and the visible date section in step with
 * the UI.
 */
public class NewPlayPlanActivity extends PublishBaseActivity implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "NewPlayPlanActivity";

    private EditText nameEdit;

    private RadioButton ratioHorizontalRadio;
    private RadioButton ratioVerticalRadio;
    /**
     * Passed to the time-slot and program adapters and written to the plan's type field in
     * buildPlanDetail.
     */
    private int ratioMode; // 0 : horizontal  1：vertical
    /**
     * Read from shared preferences in initViews with -1 as the default; used for adapter sizing
     * and for the program dialog's size.
     */
    private int screenWidth;
    private int screenHeight;

    private RadioButton dateNormalRadio;
    private RadioButton dateCustomRadio;

    // normal time type
    private LinearLayout normalDateWrap;
    private CheckBox mondayBox;
    private CheckBox tuesdayBox;
    private CheckBox wednesdayBox;
    private CheckBox thursdayBox;
    private CheckBox fridayBox;
    private CheckBox saturdayBox;
    private CheckBox sundayBox;
    /**
     * Holds the boxes in Monday-to-Sunday order; buildPlanDetail numbers checked boxes 1 to 7 by
     * their position here, matching the weekday codes that fillForm reads.
     */
    private List<CheckBox> weekdayBoxes = new ArrayList<>();

    // custom time type
    private ListView dateList;
    private Button addCustomSlotButton;
    private PlanDateAdapter dateAdapter;
    /**
     * Date ranges for custom mode; created empty by initDateAdapter or taken from a loaded plan,
     * and edited in place by the date adapter callbacks.
     */
    private List<AdPlanDate> planDates;
    /**
     * Stays -1 while no range is being edited; onDateSelected ignores picks until onDateClick sets
     * both this and dateEditStep.
     */
    private int dateEditIndex = -1;
    private int dateEditStep = -1; // 0:start edit  1: end edit
    private TimePickerView startDatePicker;
    private TimePickerView endDatePicker;
    /**
     * Start date picked in step 0, kept so the end picker can open on it and the end can be
     * compared against it; cleared after step 1.
     */
    private Date startDate;

    // play kind
    private RadioButton kindNormalRadio;
    private RadioButton kindInsertRadio;
    private RadioButton kindMonopolizeRadio;
    private RadioButton kindLowRadio;
    /**
     * Stays INSERT until a play-kind radio button is checked.
     */
    private PlayPriority playKind = PlayPriority.INSERT;

    private ListView timeSlotList;
    private Button addTimeSlotButton;
    /**
     * One list shared by every AdPerDay in the plan, so editing a slot changes it for all selected
     * days.
     */
    private List<AdPlanTime> timeSlots;
    private PlanTimeAdapter timeSlotAdapter;
    /**
     * Stays -1 outside an edit; follows the same two-step protocol as dateEditIndex.
     */
    private int timeEditIndex = -1;
    private int timeEditStep = -1; // 0:start edit  1: end edit
    private TimePickerView startTimePicker;
    private TimePickerView endTimePicker;
    /**
     * Start time picked in step 0, used to open the end picker and to reject an earlier end;
     * cleared after step 1.
     */
    private Date startTime;

    private Button nextButton;

    private Dialog programDialog;
    private GridView programGrid;
    private ProgramAddAdapter programAdapter;
    /**
     * Points at the works list of the slot being edited, so works appended in onActivityResult
     * reach that slot.
     */
    private List<AdWorks> works;
    /**
     * Index of the slot whose programs the dialog shows; also sent to ChooseProgramActivity and
     * read back from its result.
     */
    private int slotPosition;

    /**
     * Read from the launching intent: 1 and 2 load an existing plan, 1 also fills in the name and
     * sends planId on publish; other values start an empty form.
     */
    private int type;

    private long planId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_play_plan);
        type = getIntent().getIntExtra("type", 0);
        // Views must be bound before loadPlanDetail runs, since its callback fills adapters and
        // checks radio buttons.
        initViews();

        if (type == 1 || type == 2) {
            // planId defaults to -1 when the intent carries none.
            planId = getIntent().getLongExtra("planId", -1);
            loadPlanDetail();

            if (type == 1) {
                String name = getIntent().getStringExtra("name");
                nameEdit.setText(name);
            }
        }
    }

    private void loadPlanDetail() {
        // The stored token, empty when none is saved, is sent as the authorization header.
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        // Tagged with this activity; the loading dialog is shown in onStart and dismissed in
        // onFinish.
        OkGo.<String>get("https://adplatform.example/pp/mobile/plan/detail")
                .tag(this)
                .params("planId", planId)
                .headers("authorization", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> result) {
                        String data = result.body();
                        Log.e(TAG, data);

                        JSONObject resultObj = JSON.parseObject(data);
                        // A code of 10000 is treated as success, 6669 logs the user out, and any
                        // other code shows the server's msg in a toast.
                        int code = resultObj.getInteger("code");
                        if (code == 10000) {
                            JSONObject obj = resultObj.getJSONObject("obj");
                            AdPlanDetail planDetail = obj.toJavaObject(AdPlanDetail.class);

                            planDates = planDetail.getPlanDateInfoList();
                            // The time slots are read from the first day of the first date range
                            // and become the shared timeSlots list.
                            timeSlots = planDates.get(0).getPerDayDetailList()
                                    .get(0).getPlanTimeWorksInfoList();
                            // Adapters are built from the loaded lists before fillForm checks
                            // radio buttons, so the custom-date handler finds dateAdapter already
                            // set and keeps the loaded planDates.
                            initDateAdapter();
                            initTimeSlotAdapter();
                            fillForm(planDetail);
                        } else if (code == 6669) {
                            CommonUtils.logout(NewPlayPlanActivity.this);
                        } else {
                            ToastUtils.showShortToast("获取计划详情失败" + resultObj.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.getException() != null) {
                            response.getException().printStackTrace();
                        }
                        // On a network failure the form is left as it is and only a toast is
                        // shown.
                        ToastUtils.showShortToast("获取计划详情失败");
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        LoadingDialogManager.getInstance().showLoading(NewPlayPlanActivity.this);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogManager.getInstance().dismissLoading();
                    }
                });
    }

    /**
     * Checking radio buttons here fires onCheckedChanged, which sets ratioMode, playKind and the
     * date section's visibility, so those fields follow the loaded plan; the name is not set here.
     */
    private void fillForm(AdPlanDetail planDetail) {
        if (planDetail.getType() == 0) {
            ratioHorizontalRadio.setChecked(true);
        } else {
            ratioVerticalRadio.setChecked(true);
        }

        if (planDetail.getDate() == 0) {
            dateNormalRadio.setChecked(true);

            // In weekday mode the plan's first date range lists its days with codes 1 for Monday
            // through 7 for Sunday; codes outside that range leave all boxes unchanged.
            List<AdPerDay> perDays = planDetail.getPlanDateInfoList().get(0).getPerDayDetailList();
            for (AdPerDay day : perDays) {
                switch (day.getWeekday()) {
                    case 1:
                        mondayBox.setChecked(true);
                        break;
                    case 2:
                        tuesdayBox.setChecked(true);
                        break;
                    case 3:
                        wednesdayBox.setChecked(true);
                        break;
                    case 4:
                        thursdayBox.setChecked(true);
                        break;
                    case 5:
                        fridayBox.setChecked(true);
                        break;
                    case 6:
                        saturdayBox.setChecked(true);
                        break;
                    case 7:
                        sundayBox.setChecked(true);
                        break;
                }
            }
        } else {
            dateCustomRadio.setChecked(true);
        }

        // The stored priority code is mapped back to a PlayPriority so the matching play-kind
        // button, and through its listener playKind, are set.
        switch (PlayPriority.fromCode(planDetail.getPriority())) {
            case LOW:
                kindLowRadio.setChecked(true);
                break;
            case INSERT:
                kindInsertRadio.setChecked(true);
                break;
            case NORMAL:
                kindNormalRadio.setChecked(true);
                break;
            case MONOPOLIZE:
                kindMonopolizeRadio.setChecked(true);
                break;
            default:
                break;
        }
    }

    private void initViews() {
        screenWidth = (int) SharedPrefsUtils.getSharedPreference(this, "defaultWidth", -1);
        screenHeight = (int) SharedPrefsUtils.getSharedPreference(this, "defaultHeight", -1);

        TitleBar titleBar = (TitleBar) findViewById(R.id.new_play_plan_title);
        titleBar.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nameEdit = (EditText) findViewById(R.id.new_play_plan_name);

        ratioHorizontalRadio = (RadioButton) findViewById(R.id.new_play_plan_ratio_mode_h);
        ratioHorizontalRadio.setOnCheckedChangeListener(this);
        ratioVerticalRadio = (RadioButton) findViewById(R.id.new_play_plan_ratio_mode_v);
        ratioVerticalRadio.setOnCheckedChangeListener(this);

        dateNormalRadio = (RadioButton) findViewById(R.id.new_play_plan_dateMode_normal);
        dateNormalRadio.setOnCheckedChangeListener(this);
        dateCustomRadio = (RadioButton) findViewById(R.id.new_play_plan_dateMode_custom);
        dateCustomRadio.setOnCheckedChangeListener(this);

        normalDateWrap = (LinearLayout) findViewById(R.id.new_play_plan_date_normal_wrap);
        mondayBox = (CheckBox) findViewById(R.id.new_play_plan_time_normal_mon);
        tuesdayBox = (CheckBox) findViewById(R.id.new_play_plan_time_normal_tue);
        wednesdayBox = (CheckBox) findViewById(R.id.new_play_plan_time_normal_wen);
        thursdayBox = (CheckBox) findViewById(R.id.new_play_plan_time_normal_thu);
        fridayBox = (CheckBox) findViewById(R.id.new_play_plan_time_normal_fri);
        saturdayBox = (CheckBox) findViewById(R.id.new_play_plan_time_normal_sat);
        sundayBox = (CheckBox) findViewById(R.id.new_play_plan_time_normal_sun);
        // Order matters: buildPlanDetail derives weekday codes from each box's position in this
        // list.
        weekdayBoxes.add(mondayBox);
        weekdayBoxes.add(tuesdayBox);
        weekdayBoxes.add(wednesdayBox);
        weekdayBoxes.add(thursdayBox);
        weekdayBoxes.add(fridayBox);
        weekdayBoxes.add(saturdayBox);
        weekdayBoxes.add(sundayBox);

        kindNormalRadio = (RadioButton) findViewById(R.id.program_publish_play_kind_normal);
        kindNormalRadio.setOnCheckedChangeListener(this);
        kindInsertRadio = (RadioButton) findViewById(R.id.program_publish_play_kind_insert);
        kindInsertRadio.setOnCheckedChangeListener(this);
        kindMonopolizeRadio = (RadioButton) findViewById(R.id.program_publish_play_kind_monopolize);
        kindMonopolizeRadio.setOnCheckedChangeListener(this);
        kindLowRadio = (RadioButton) findViewById(R.id.program_publish_play_kind_low);
        kindLowRadio.setOnCheckedChangeListener(this);

        dateList = (ListView) findViewById(R.id.new_play_plan_date_custom_wrap);
        addCustomSlotButton = (Button) findViewById(R.id.new_play_plan_time_custom_add_slot);

        timeSlotList = (ListView) findViewById(R.id.new_play_plan_time_slot_list);
        addTimeSlotButton = (Button) findViewById(R.id.new_play_plan_time_slot_add);

        nextButton = (Button) findViewById(R.id.new_play_plan_next);

        addCustomSlotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDate();
            }
        });

        addTimeSlotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTimeSlot();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs in order: name, then weekdays or date ranges, then time slots;
                // it stops at the first failure with a toast.
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShortToast("请输入计划名称");
                    return;
                }

                if (dateNormalRadio.isChecked()) {
                    // The labels of checked boxes are joined only to test whether any box is
                    // checked; an empty result means none is.
                    StringBuilder builder = new StringBuilder();
                    for (CheckBox box : weekdayBoxes) {
                        if (box.isChecked()) {
                            builder.append(box.getText().toString());
                        }
                    }
                    if (builder.toString().equals("")) {
                        ToastUtils.showShortToast("请选择播放星期");
                        return;
                    }
                } else {
                    if (!checkDates()) {
                        return;
                    }
                }

                if (!checkTimeSlots()) {
                    return;
                }

                publishPlan(name);
            }
        });
    }

    /**
     * A null or empty list fails, and every slot needs a start, an end and at least one work;
     * ordering and overlap are checked earlier, when times are picked.
     */
    private boolean checkTimeSlots() {
        if (timeSlots == null || timeSlots.size() <= 0) {
            ToastUtils.showShortToast("未添加时间段");
            return false;
        }

        for (AdPlanTime time : timeSlots) {
            if (TextUtils.isEmpty(time.getStartTime()) || TextUtils.isEmpty(time.getEndTime())) {
                ToastUtils.showShortToast("有时间段未选择时间，请补充完整再继续");
                return false;
            }
            if (time.getWorks().size() <= 0) {
                ToastUtils.showShortToast("有时间段未选择节目，请补充完整再继续");
                return false;
            }
        }
        return true;
    }

    /**
     * Requires at least one range, each with at least one weekday and both dates set.
     */
    private boolean checkDates() {
        if (planDates.size() <= 0) {
            ToastUtils.showShortToast("未添加日期段");
            return false;
        }

        for (AdPlanDate date : planDates) {
            if (date.getPerDayDetailList().size() <= 0) {
                ToastUtils.showShortToast("有日期段未选择星期，请补充完整再继续");
                return false;
            }

            if (TextUtils.isEmpty(date.getStart_date()) || TextUtils.isEmpty(date.getEnd_date())) {
                ToastUtils.showShortToast("有日期段未选择日期，请补充完整再继续");
                return false;
            }
        }
        return true;
    }

    /**
     * The plan travels as the "info" extra; request code 1011 marks this launch for the result
     * callback.
     */
    private void publishPlan(String name) {
        Intent publishIntent = new Intent(this, PublishChooseDeviceActivity.class);
        publishIntent.putExtra("publishType", ScheduleType.TYPE_PLAN.getCode());
        publishIntent.putExtra("type", type);

        if (type == 1) {
            publishIntent.putExtra("planId", planId);
        }
        publishIntent.putExtra("info", buildPlanDetail());
        publishIntent.putExtra("name", name);

        startActivityForResult(publishIntent, 1011);
    }

    /**
     * classes is fixed at 1, priority comes from playKind and type from ratioMode.
     */
    private AdPlanDetail buildPlanDetail() {
        AdPlanDetail detailInfo = new AdPlanDetail();
        detailInfo.setClasses(1);
        detailInfo.setPriority(playKind.getCode());
        detailInfo.setType(ratioMode);
        // Weekday mode builds one range with empty start and end dates and one AdPerDay per
        // checked box. Example: Monday and Friday checked give days 1 and 5, both pointing at
        // timeSlots.
        if (dateNormalRadio.isChecked()) {
            detailInfo.setDate(0);
            List<AdPlanDate> dates = new ArrayList<>();
            AdPlanDate date = new AdPlanDate();
            date.setStart_date("");
            date.setEnd_date("");
            List<AdPerDay> perDays = new ArrayList<>();
            int weekday = 1;
            for (CheckBox box : weekdayBoxes) {
                if (box.isChecked()) {
                    AdPerDay perDay = new AdPerDay();
                    perDay.setWeekday(weekday);
                    perDay.setPlanTimeWorksInfoList(timeSlots);
                    perDays.add(perDay);
                }
                weekday++;
            }
            date.setPerDayDetailList(perDays);
            dates.add(date);
            detailInfo.setPlanDateInfoList(dates);
        } else {
            // Custom mode changes the existing planDates in place, pointing every day at the
            // shared timeSlots, and sends that same list.
            detailInfo.setDate(1);

            for (AdPlanDate planDate : planDates) {
                List<AdPerDay> perdays = planDate.getPerDayDetailList();
                for (AdPerDay perDay : perdays) {
                    perDay.setPlanTimeWorksInfoList(timeSlots);
                }
            }
            detailInfo.setPlanDateInfoList(planDates);
        }

        return detailInfo;
    }

    private void addTimeSlot() {
        // The adapter is created lazily, so a new form gets one on the first add;
        // initTimeSlotAdapter also creates timeSlots when it is null.
        if (timeSlotAdapter == null) {
            initTimeSlotAdapter();
        }
        AdPlanTime timeSlot = new AdPlanTime();
        List<AdWorks> works = new ArrayList<>();
        // Null times mark the slot incomplete, which checkTimeSlots rejects until both are picked.
        timeSlot.setStartTime(null);
        timeSlot.setEndTime(null);
        timeSlot.setWorks(works);
        timeSlots.add(timeSlot);
        timeSlotAdapter.notifyDataSetChanged();
        fixListViewHeight(timeSlotList);
    }

    private void initTimeSlotAdapter() {
        if (timeSlots == null) {
            timeSlots = new ArrayList<>();
        }
        // The adapter reads the same timeSlots list this activity changes, so notifyDataSetChanged
        // is enough to show edits.
        timeSlotAdapter = new PlanTimeAdapter(this, timeSlots, ratioMode, screenWidth);
        timeSlotList.setAdapter(timeSlotAdapter);
        fixListViewHeight(timeSlotList);

        timeSlotAdapter.setOnItemOperateListener(new PlanTimeAdapter.OnPlanTimeOperateListener() {
            @Override
            public void onTimeClick(int position) {
                // Starts the two-step edit: step 0 takes the start time, then onTimeSelected opens
                // the end picker.
                timeEditIndex = position;
                timeEditStep = 0;
                showStartTimePicker();
            }

            @Override
            public void onDeleteClick(int position) {
                // Removing a slot changes the shared list, so it disappears from every day that
                // uses it.
                timeSlots.remove(position);
                timeSlotAdapter.notifyDataSetChanged();
                fixListViewHeight(timeSlotList);
            }

            @Override
            public void onCopyClick(int position) {

            }

            @Override
            public void onEditClick(int position) {
                // The dialog and its adapter read slotPosition to find the slot's works.
                slotPosition = position;
                showProgramDialog();
            }
        });
    }

    private void showStartTimePicker() {
        // Built once and reused; the flags switch on the fourth and fifth of six picker columns,
        // and picks are formatted as HH:mm.
        if (startTimePicker == null) {
            startTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    onTimeSelected(date);
                }
            }).setType(new boolean[]{false, false, false, true, true, false})
                    .setCancelText("取消")
                    .setSubmitText("确定")
                    .setSubmitColor(getResources().getColor(R.color.light_blue))
                    .setOutsideCancelable(false)
                    .setCyclic(true)
                    .setTitleText("开始时间选择")
                    .setTitleColor(getResources().getColor(R.color.title_text_gray))
                    .setCenterLabel(false)
                    .build();

            startTimePicker.setOnDismissListener(new OnPickerDismissListener() {
                @Override
                public void onDismiss(Object o) {
                }
            });
        }

        // Each opening starts the picker at 09:00 today.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 00);
        startTimePicker.setDate(calendar);

        startTimePicker.show();
    }

    private void showEndTimePicker() {
        if (endTimePicker == null) {
            endTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    onTimeSelected(date);
                }
            }).setType(new boolean[]{false, false, false, true, true, false})
                    .setCancelText("取消")
                    .setSubmitText("确定")
                    .setSubmitColor(getResources().getColor(R.color.light_blue))
                    .setOutsideCancelable(false)
                    .setCyclic(true)
                    .setTitleText("结束时间选择")
                    .setTitleColor(getResources().getColor(R.color.title_text_gray))
                    .setCenterLabel(false)
                    .build();
            endTimePicker.setOnDismissListener(new OnPickerDismissListener() {
                @Override
                public void onDismiss(Object o) {
                }
            });
        }
        Calendar calendar = Calendar.getInstance();
        // Opens on the chosen start, which onTimeSelected stores in step 0 before calling this
        // method.
        calendar.setTime(startTime);
        endTimePicker.setDate(calendar);
        endTimePicker.show();
    }

    private void onTimeSelected(Date date) {
        // Picks that arrive outside an edit started by onTimeClick are ignored.
        if (timeEditIndex == -1 || timeEditStep == -1) {
            return;
        }
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        String result = timeFormat.format(date);
        if (timeEditStep == 0) {
            startTime = date;
            timeSlots.get(timeEditIndex).setStartTime(result);
        } else { // select end time
            // An end before the start clears both times of the slot, so the user starts again from
            // the start picker. Example: start 14:00 and end 09:30 is rejected.
            if (date.compareTo(startTime) < 0) {
                ToastUtils.showShortToast("时间选择错误，结束时间不能小于开始时间,请重新选择");
                timeSlots.get(timeEditIndex).setStartTime(null);
                timeSlots.get(timeEditIndex).setEndTime(null);
            } else {
                timeSlots.get(timeEditIndex).setEndTime(result);

                // The end is stored first because the overlap test reads both times from the slot
                // itself.
                if (isTimeSlotOverlapping(timeEditIndex)) {
                    ToastUtils.showShortToast("时间选择错误，时间段重叠，请重新选择");
                    timeSlots.get(timeEditIndex).setStartTime(null);
                    timeSlots.get(timeEditIndex).setEndTime(null);
                }
            }
        }

        timeSlotAdapter.notifyDataSetChanged();

        if (timeEditStep == 0) {
            // After a start pick the start picker is dismissed and the end picker opened; after an
            // end pick the edit state is reset, even when the pick was rejected.
            timeEditStep = 1;

            startTimePicker.dismiss();
            showEndTimePicker();
            Log.e(TAG, "in open 2");
        } else {
            timeEditIndex = -1;
            timeEditStep = -1;
            startTime = null;
        }
    }

    private boolean isTimeSlotOverlapping(int currentIndex) {
        // With fewer than two slots there is nothing to compare against.
        if (timeSlots.size() < 2) {
            return false;
        }

        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        try {
            Date start = timeFormat.parse(timeSlots.get(currentIndex).getStartTime());
            Date end = timeFormat.parse(timeSlots.get(currentIndex).getEndTime());

            int index = 0;
            for (AdPlanTime timeSlot : timeSlots) {
                // index advances on every element, so it stays aligned with list positions while
                // skipping the slot being edited.
                if (index++ == currentIndex) {
                    continue;
                }

                String edgeStart = timeSlot.getStartTime();
                String edgeEnd = timeSlot.getEndTime();
                // Slots missing either time are left out of the comparison.
                if (TextUtils.isEmpty(edgeStart) || TextUtils.isEmpty(edgeEnd)) {
                    continue;
                }
                Date startTime = timeFormat.parse(edgeStart);
                Date endTime = timeFormat.parse(edgeEnd);
                // Ranges are treated as closed, so touching slots count as overlapping. Example:
                // existing 09:00–10:00 and new 10:00–11:00 give 10:00 <= 10:00 and 11:00 >= 09:00,
                // so the new slot is rejected.
                if (start.compareTo(endTime) <= 0 && end.compareTo(startTime) >= 0) {
                    return true;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure is reported as an overlap, so the caller clears the slot.
            return true;
        }
        return false;
    }

    private void showProgramDialog() {
        // The dialog is built once and sized from the stored screen values: 50 less than the width
        // and half the height.
        if (programDialog == null) {
            programDialog = new Dialog(this, R.style.Dialog);
            programDialog.setContentView(R.layout.dialog_add_program);
            programDialog.setCanceledOnTouchOutside(true);
            programDialog.setCancelable(true);
            Window dialogWindow = programDialog.getWindow();

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = screenWidth - 50;
            lp.height = screenHeight / 2;
            dialogWindow.setAttributes(lp);

            programGrid = (GridView) programDialog.findViewById(R.id.new_play_plan_time_slot_wrap);
        }
        programDialog.show();
        // The adapter is rebuilt on every show so the grid lists the works of the slot chosen by
        // slotPosition.
        initProgramAdapter();
    }

    private void initProgramAdapter() {
        // When the slot has no list, a new one is used here and is attached to the slot only when
        // onActivityResult calls setWorks.
        if (timeSlots.get(slotPosition).getWorks() == null) {
            works = new ArrayList<>();
        } else {
            works = timeSlots.get(slotPosition).getWorks();
        }
        programAdapter = new ProgramAddAdapter(this, works, ratioMode, screenWidth);
        programGrid.setAdapter(programAdapter);
        programAdapter.setOnAddProgramListener(new ProgramAddAdapter.OnAddProgramListener() {
            @Override
            public void onAddClick() {
                // The ratio lets the chooser match the plan's mode, and position is sent so the
                // result names the slot it belongs to.
                Intent intent = new Intent(NewPlayPlanActivity.this, ChooseProgramActivity.class);
                intent.putExtra("ratio", ratioMode);
                intent.putExtra("position", slotPosition);
                startActivityForResult(intent, 1003);
            }

            @Override
            public void onPlayClick(int position) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results whose result code equals the request code and that carry data are handled;
        // 1003 is the ChooseProgramActivity request.
        if (requestCode == resultCode && data != null) {
            if (requestCode == 1003) {
                List<AdWorks> addWorks = (List<AdWorks>) data.getSerializableExtra("data");
                int position = data.getIntExtra("position", 0);
                // Appending to works also changes the slot's own list when works was taken from
                // it; setWorks then attaches the list when it was new.
                works.addAll(addWorks);
                programAdapter.notifyDataSetChanged();
                timeSlots.get(position).setWorks(works);
                timeSlotAdapter.notifyDataSetChanged();
            }
        }
    }

    ///////////////////////////////////////////////////////
    //                  date adapter
    /////////////////////////////////////////////////////
    private void addDate() {
        AdPlanDate planDate = new AdPlanDate();
        planDate.setStart_date(null);
        planDate.setEnd_date(null);

        // New date ranges start with all seven weekdays selected, each range in a list of its own.
        List<AdPerDay> perDays = defaultWeekdayList();
        // Each range gets its own list of seven days, so weekday changes in one range leave the
        // others alone.
        planDate.setPerDayDetailList(perDays);
        // planDates must already exist, which holds once initDateAdapter has run from the
        // custom-mode radio or a loaded plan.
        planDates.add(planDate);
        dateAdapter.notifyDataSetChanged();
        fixListViewHeight(dateList);
    }

    private List<AdPerDay> defaultWeekdayList() {
        List<AdPerDay> defaultWeekdays = new ArrayList<>();
        // All seven days share this empty list; buildPlanDetail replaces it with timeSlots before
        // publishing.
        List<AdPlanTime> times = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            AdPerDay day = new AdPerDay();
            day.setPlanTimeWorksInfoList(times);
            day.setWeekday(i + 1);
            defaultWeekdays.add(day);
        }
        return defaultWeekdays;
    }

    private void initDateAdapter() {
        // A loaded plan's list is kept as it is; only a missing list is replaced with an empty
        // one.
        if (planDates == null) {
            planDates = new ArrayList<>();
        }
        dateAdapter = new PlanDateAdapter(this, planDates);
        dateList.setAdapter(dateAdapter);
        fixListViewHeight(dateList);

        dateAdapter.setOnItemOperateListener(new PlanDateAdapter.OnPlanDateOperateListener() {
            @Override
            public void onDateClick(int position) {
                dateEditIndex = position;
                dateEditStep = 0;
                showStartDatePicker();
            }

            @Override
            public void onDeleteClick(int position) {
                removeDate(position);
            }

            @Override
            public void onWeekdayChecked(int datePosition, int weekday, boolean ischecked) {
                // Checking a weekday appends a day that shares timeSlots, creating that list if
                // needed; unchecking removes the entries with that weekday code.
                if (ischecked) {
                    if (timeSlots == null) {
                        timeSlots = new ArrayList<>();
                    }
                    AdPerDay perDay = new AdPerDay();
                    perDay.setPlanTimeWorksInfoList(timeSlots);
                    perDay.setWeekday(weekday);
                    planDates.get(datePosition).getPerDayDetailList().add(perDay);
                } else {
                    for (int i = 0; i < planDates.get(datePosition).getPerDayDetailList().size(); i++) {
                        if (planDates.get(datePosition).getPerDayDetailList().get(i).getWeekday() == weekday) {
                            planDates.get(datePosition).getPerDayDetailList().remove(i);
                        }
                    }
                }
            }
        });
    }

    private void showStartDatePicker() {
        if (startDatePicker == null) {
            startDatePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    onDateSelected(date);
                }
            }).setType(new boolean[]{true, true, true, false, false, false})
                    .setCancelText("取消")
                    .setSubmitText("确定")
                    .setSubmitColor(getResources().getColor(R.color.light_blue))
                    .setOutsideCancelable(false)
                    .setCyclic(true)
                    .setTitleText("开始日期选择")
                    .setTitleColor(getResources().getColor(R.color.title_text_gray))
                    .setCenterLabel(false)
                    .build();
            startDatePicker.setOnDismissListener(new OnPickerDismissListener() {
                @Override
                public void onDismiss(Object o) {
                }
            });
        }
        // The start date picker opens on today.
        Calendar calendar = Calendar.getInstance();
        startDatePicker.setDate(calendar);
        startDatePicker.show();
    }

    private void showEndDatePicker() {
        if (endDatePicker == null) {
            endDatePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    onDateSelected(date);
                }
            }).setType(new boolean[]{true, true, true, false, false, false})
                    .setCancelText("取消")
                    .setSubmitText("确定")
                    .setSubmitColor(getResources().getColor(R.color.light_blue))
                    .setOutsideCancelable(false)
                    .setCyclic(true)
                    .setTitleText("结束日期选择")
                    .setTitleColor(getResources().getColor(R.color.title_text_gray))
                    .setCenterLabel(false)
                    .build();
            endDatePicker.setOnDismissListener(new OnPickerDismissListener() {
                @Override
                public void onDismiss(Object o) {
                }
            });
        }
        Calendar calendar = Calendar.getInstance();
        // Opens on the chosen start date, stored by onDateSelected in step 0 before this method is
        // called.
        calendar.setTime(startDate);
        endDatePicker.setDate(calendar);
        endDatePicker.show();
    }

    private void onDateSelected(Date date) {
        // Picks that arrive outside an edit started by onDateClick are ignored.
        if (dateEditIndex == -1 || dateEditStep == -1) {
            return;
        }
        // Dates are stored as yyyy-MM-dd text, the same format isDateRangeOverlapping parses.
        String result = new SimpleDateFormat("yyyy-MM-dd").format(date);
        if (dateEditStep == 0) { // select start date
            startDate = date;
            planDates.get(dateEditIndex).setStart_date(result);
        } else { // select end date
            // An end date before the start clears both dates of the range, so the user picks the
            // range again.
            if (date.compareTo(startDate) < 0) {
                ToastUtils.showShortToast("日期选择错误，结束日期不能小于开始日期,请重新选择");
                planDates.get(dateEditIndex).setStart_date(null);
                planDates.get(dateEditIndex).setEnd_date(null);
            } else {
                planDates.get(dateEditIndex).setEnd_date(result);

                // The end is stored first because the overlap test reads both dates from the range
                // itself.
                if (isDateRangeOverlapping(dateEditIndex)) {
                    ToastUtils.showShortToast("日期选择错误，日期段重叠，请重新选择");
                    planDates.get(dateEditIndex).setStart_date(null);
                    planDates.get(dateEditIndex).setEnd_date(null);
                }
            }
        }

        dateAdapter.notifyDataSetChanged();

        // As with times, step 0 hands over to the end picker and step 1 resets the edit state
        // whatever the outcome.
        if (dateEditStep == 0) {
            dateEditStep = 1;

            startDatePicker.dismiss();
            showEndDatePicker();
            Log.e(TAG, "in open 2");
        } else {
            dateEditIndex = -1;
            dateEditStep = -1;
            startDate = null;
        }
    }

    private boolean isDateRangeOverlapping(int dateEditIndex) {
        if (planDates.size() < 2) {
            return false;
        }
        // A range missing either date is not compared at all.
        if (planDates.get(dateEditIndex).getStart_date() == null || planDates.get(dateEditIndex).getEnd_date() == null) {
            return false;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date start = dateFormat.parse(planDates.get(dateEditIndex).getStart_date());
            Date end = dateFormat.parse(planDates.get(dateEditIndex).getEnd_date());

            int index = 0;
            for (AdPlanDate date : planDates) {
                if (index++ == dateEditIndex) {
                    continue;
                }
                String edgeStart = date.getStart_date();
                String edgeEnd = date.getEnd_date();
                // Other ranges missing either date are skipped.
                if (TextUtils.isEmpty(edgeStart) || TextUtils.isEmpty(edgeEnd)) {
                    continue;
                }
                Date startTime = dateFormat.parse(edgeStart);
                Date endTime = dateFormat.parse(edgeEnd);
                // Ranges are closed, so a range that ends on the day another starts counts as
                // overlapping.
                if (start.compareTo(endTime) <= 0 && end.compareTo(startTime) >= 0) {
                    return true;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure counts as an overlap, so the caller clears the range.
            return true;
        }
        return false;
    }

    private void removeDate(int position) {
        // The adapter shares planDates, so notifying it after the removal refreshes the list.
        planDates.remove(position);
        dateAdapter.notifyDataSetChanged();
        fixListViewHeight(dateList);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button changes state; unchecked events are ignored.
        switch (buttonView.getId()) {
            case R.id.program_publish_play_kind_low:
                if (isChecked) {
                    playKind = PlayPriority.LOW;
                }
                break;
            case R.id.program_publish_play_kind_insert:
                if (isChecked) {
                    playKind = PlayPriority.INSERT;
                }
                break;
            case R.id.program_publish_play_kind_normal:
                if (isChecked) {
                    playKind = PlayPriority.NORMAL;
                }
                break;
            case R.id.program_publish_play_kind_monopolize:
                if (isChecked) {
                    playKind = PlayPriority.MONOPOLIZE;
                }
                break;
            // Weekday mode shows the seven boxes and hides the custom range list and its add
            // button; custom mode does the reverse and builds the date adapter the first time it
            // is chosen.
            case R.id.new_play_plan_dateMode_normal:
                if (isChecked) {
                    normalDateWrap.setVisibility(View.VISIBLE);
                    dateList.setVisibility(View.GONE);
                    addCustomSlotButton.setVisibility(View.GONE);
                }
                break;
            case R.id.new_play_plan_dateMode_custom:
                if (isChecked) {
                    if (dateAdapter == null) {
                        initDateAdapter();
                    }
                    normalDateWrap.setVisibility(View.GONE);
                    dateList.setVisibility(View.VISIBLE);
                    addCustomSlotButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.new_play_plan_ratio_mode_h:
                if (isChecked) {
                    ratioMode = 0;
                }
                break;
            case R.id.new_play_plan_ratio_mode_v:
                if (isChecked) {
                    ratioMode = 1;
                }
                break;
        }
    }


    /**
     * Sets the list view's height to the summed height of all its items and dividers.
     *
     * @param listView the list view to resize
     */
    public void fixListViewHeight(ListView listView) {
        Log.e(TAG, "in parent list height");
        // 如果没有设置数据适配器，则ListView没有子项，返回。
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int index = 0; index < listAdapter.getCount(); index++) {
            // Each item is built fresh without a recycled view, and measure(0, 0) passes
            // unspecified specs so the item reports its natural height.
            View listViewItem = listAdapter.getView(index, null, listView);
            // 计算子项View 的宽高
            listViewItem.measure(0, 0);
            // 计算所有子项的高度和
            totalHeight += listViewItem.getMeasuredHeight();
            Log.e(TAG, "item pos=" + index + "measureHeight=" + listViewItem.getMeasuredHeight() + "totalHeight = " + totalHeight);
        }

        // Dividers sit only between items, so there are count minus one of them. Example: three
        // items of 120 px with a 2 px divider give 360 + 4 = 364.
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        layoutParams.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listView.getCount() - 1));
        listView.setLayoutParams(layoutParams);
    }

}
