/*
 * Collects a program's name, description, visibility target, labels and play schedule, then
 * creates the work on the server, opens device selection, or does both in turn. onCreate reads the
 * launch mode and extras, initViews wires the widgets, and the next button branches on
 * shareTarget: person and institution targets call submitWorks, while the terminal target first
 * checks the weekday or custom-date schedule. For a terminal in editor mode, submitWorks posts the
 * packet and, on success, stores the returned worksId before goToChooseDevice builds an
 * AdPlanDetail around it; republish mode uses the worksId passed in. Custom date ranges live in
 * dateList, filled through a two-step start/end date picker and a time-slot screen whose result
 * replaces the list entry.
 */
package com.obbetia.ad.UI.Activity.Program;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.Model.AdWorks.AdWorks;
import com.obbetia.ad.Model.PlayPlan.AdPerDay;
import com.obbetia.ad.Model.PlayPlan.AdPlanDate;
import com.obbetia.ad.Model.PlayPlan.AdPlanDetail;
import com.obbetia.ad.Model.PlayPlan.AdPlanTime;
import com.obbetia.ad.Model.Program.ProgramPacket;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.PublishBaseActivity;
import com.obbetia.ad.UI.View.TitleBar;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.base.Request;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.BelongType;
import unnamed.CommonUtils;
import unnamed.DispatchMode;
import unnamed.Holiday;
import unnamed.Industry;
import unnamed.LoadingDialogManager;
import unnamed.Logger;
import unnamed.OnOptionsSelectListener;
import unnamed.OnPickerDismissListener;
import unnamed.OnTimeSelectListener;
import unnamed.OptionsPickerBuilder;
import unnamed.OptionsPickerView;
import unnamed.PlanDateAdapter2;
import unnamed.PlayPriority;
import unnamed.ScheduleType;
import unnamed.ShareTarget;
import unnamed.SharedPrefsUtils;
import unnamed.TimePickerBuilder;
import unnamed.TimePickerView;
import unnamed.ToastUtils;
import unnamed.UserRoleManager;

/**
 * Also acts as the shared checked-change listener for the four play-kind radios and the seven
 * weekday boxes; only the radios change state there, since the weekday box ids match no case in
 * onCheckedChanged.
 */
public class ProgramPublishActivity extends PublishBaseActivity implements CompoundButton.OnCheckedChangeListener {
    private static final String logTag = "ProgramPublishActivity";

    private Button nextButton;
    private EditText nameEdit;
    private EditText describeEdit;
    private TextView ratioText;
    private LinearLayout playWrap;

    private LinearLayout openWrap;
    private TextView openText;
    private LinearLayout labelWrap;
    private TextView classifyText;
    private TextView holidayText;
    private RadioButton normalKindRadio;
    private RadioButton insertKindRadio;
    private RadioButton monopolizeKindRadio;
    private RadioButton lowKindRadio;

    private RadioButton defaultTimeRadio;
    private RadioButton customTimeRadio;
    private LinearLayout normalTimeWrap;

    private CheckBox mondayBox;
    private CheckBox tuesdayBox;
    private CheckBox wednesdayBox;
    private CheckBox thursdayBox;
    private CheckBox fridayBox;
    private CheckBox saturdayBox;
    private CheckBox sundayBox;

    /**
     * Filled in initViews in Monday-to-Sunday order; buildPlanDetail relies on this order, turning
     * index i into weekday i + 1, so the Monday box gives 1 and the Sunday box 7.
     */
    private List<CheckBox> dayBoxes = new ArrayList<>();
    /**
     * Start date held between the two picker steps so the end picker can open on it and
     * onDateSelected can reject an earlier end; reset to null once the range is done.
     */
    private Date startDate;
    private String title;
    private String description;
    private int ratio;
    private String dpi;
    /**
     * Only read in editor mode; when it is 1, templateId is read from the intent and later set as
     * the packet's ref id.
     */
    private int useOrNew;
    /**
     * Starts as the intent value (default -1) and is overwritten by the server's id after a
     * successful create, so the schedule built afterwards points at the new work.
     */
    private long worksId;
    private long templateId;
    private ProgramPacket packet;

    private ShareTarget shareTarget;
    private Industry trade;
    private Holiday festival;

    private DispatchMode mode;
    /**
     * Starts as INSERT and changes only when one of the play-kind radios becomes checked;
     * buildPlanDetail sends its code as the plan priority.
     */
    private PlayPriority playPriority = PlayPriority.INSERT;
    List<String> publicOptions = new ArrayList<>();
    List<String> industryOptions = new ArrayList<>();
    List<String> holidayOptions = new ArrayList<>();

    private OptionsPickerView publicPicker;
    private OptionsPickerView industryPicker;
    private OptionsPickerView holidayPicker;
    private TimePickerView startDatePicker;
    private TimePickerView endDatePicker;

    private Button addDateButton;
    private ListView customTimeList;
    /**
     * Stays null until custom time is first chosen, because initDateAdapter creates it; every
     * custom-date method below assumes that has happened.
     */
    private List<AdPlanDate> dateList;
    private PlanDateAdapter2 dateAdapter;
    /**
     * Null until the first date range is added, then set by createDefaultPerDayList and handed to
     * each later range in addDate.
     */
    private List<AdPerDay> perDayTemplate;
    /**
     * Index in dateList whose dates are being picked; -1 means no pick is running, which makes
     * onDateSelected ignore a selection.
     */
    private int editingIndex = -1;
    /**
     * Picking step for editingIndex: 0 while choosing the start date, 1 while choosing the end
     * date, -1 when idle.
     */
    private int editingStep = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_publish);

        {   // 解析传入参数
            Intent intent = getIntent();
            // An unknown or absent code falls back to whatever DispatchMode.fromCode gives for 0;
            // only MODE_EDITOR and MODE_REPUBLISH read further extras below.
            mode = DispatchMode.fromCode(intent.getIntExtra("mode", 0));
            title = intent.getStringExtra("name");
            description = intent.getStringExtra("desc");
            // -1 marks that no work id was passed; in editor mode it is replaced by the id
            // returned from the create request.
            worksId = intent.getLongExtra("worksId", -1);

            switch (mode) {
                case MODE_EDITOR:
                    // Editor mode is the only one that loads a packet, and submitWorks fills it in
                    // and posts it, so this extra is required for every submit path.
                    packet = intent.getParcelableExtra("packet");
                    ratio = intent.getIntExtra("ratio", 0);                             // 竖屏，横屏
                    dpi = intent.getStringExtra("dpi");
                    useOrNew = intent.getIntExtra("useOrNew", 0);                       // 1: 使用模板
                    if (useOrNew == 1) {
                        templateId = intent.getLongExtra("templateId", -1);
                    }
                    break;

                // Republish mode only needs the screen shape and resolution for the label; the
                // name and description come from the shared extras above.
                case MODE_REPUBLISH:
                    ratio = intent.getIntExtra("ratio", 0);                            // 竖屏，横屏
                    dpi = intent.getStringExtra("dpi");
                    break;
            }
        }

        // Views are wired only after the extras are read, because initViews chooses visibility,
        // default target and the ratio label from mode, ratio and dpi.
        initViews();
    }

    private void initViews() {
        TitleBar titleBar = findViewById(R.id.program_publish_title);
        titleBar.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        nameEdit = findViewById(R.id.program_publish_name);
        describeEdit = findViewById(R.id.program_publish_describe);
        ratioText = findViewById(R.id.program_publish_ratio);
        // Wrapper of the play-schedule controls; it is shown only when the target is a terminal.
        playWrap = findViewById(R.id.program_publish_play_wrap);;

        normalKindRadio = findViewById(R.id.program_publish_play_kind_normal);
        normalKindRadio.setOnCheckedChangeListener(this);

        insertKindRadio = findViewById(R.id.program_publish_play_kind_insert);
        insertKindRadio.setOnCheckedChangeListener(this);

        monopolizeKindRadio = findViewById(R.id.program_publish_play_kind_monopolize);
        monopolizeKindRadio.setOnCheckedChangeListener(this);

        lowKindRadio = findViewById(R.id.program_publish_play_kind_low);
        lowKindRadio.setOnCheckedChangeListener(this);

        defaultTimeRadio = findViewById(R.id.program_publish_play_time_default);
        // The two time radios have their own listeners that switch between the weekday panel and
        // the custom date list, separate from the activity's priority listener.
        defaultTimeRadio.setOnCheckedChangeListener(new DefaultTimeListener());

        customTimeRadio = findViewById(R.id.program_publish_play_time_custom);
        customTimeRadio.setOnCheckedChangeListener(new CustomTimeListener());

        normalTimeWrap = findViewById(R.id.program_publish_play_time_normal_wrap);

        mondayBox = findViewById(R.id.program_publish_play_time_mon);
        dayBoxes.add(mondayBox);
        mondayBox.setOnCheckedChangeListener(this);

        tuesdayBox = findViewById(R.id.program_publish_play_time_tue);
        dayBoxes.add(tuesdayBox);
        tuesdayBox.setOnCheckedChangeListener(this);

        wednesdayBox = findViewById(R.id.program_publish_play_time_wen);
        dayBoxes.add(wednesdayBox);
        wednesdayBox.setOnCheckedChangeListener(this);

        thursdayBox = findViewById(R.id.program_publish_play_time_thu);
        dayBoxes.add(thursdayBox);
        thursdayBox.setOnCheckedChangeListener(this);

        fridayBox = findViewById(R.id.program_publish_play_time_fri);
        dayBoxes.add(fridayBox);
        fridayBox.setOnCheckedChangeListener(this);

        saturdayBox = findViewById(R.id.program_publish_play_time_sat);
        dayBoxes.add(saturdayBox);
        saturdayBox.setOnCheckedChangeListener(this);

        sundayBox = findViewById(R.id.program_publish_play_time_sun);
        dayBoxes.add(sundayBox);
        sundayBox.setOnCheckedChangeListener(this);

        customTimeList = findViewById(R.id.program_publish_play_time_custom_wrap);
        addDateButton = findViewById(R.id.program_publish_add_date);
        addDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDate();
            }
        });

        nextButton = findViewById(R.id.program_publish_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareTarget is set in initViews for both modes and changed by the public picker,
                // so this decides which submit path the button takes.
                switch (shareTarget) {
                    case TO_PERSON:
                        // Person and institution targets skip the schedule checks and only create
                        // the work with the matching ownership code.
                        submitWorks(BelongType.BELONG_PERSON);
                        break;

                    case TO_INSTITUTION:
                        submitWorks(BelongType.BELONG_INSTITUTION);
                        break;

                    case TO_TERMINAL:
                        // 终端无论默认时间还是自定义时间排期，都需要设置播放时段
                        if (defaultTimeRadio.isChecked()) {
                            // Concatenates the labels of checked weekday boxes only to learn
                            // whether any is checked; an empty result means no weekday was chosen.
                            StringBuilder stringBuilder = new StringBuilder();
                            for (CheckBox checkBox : dayBoxes) {
                                if (checkBox.isChecked()) {
                                    stringBuilder.append(checkBox.getText().toString());
                                }
                            }
                            if (stringBuilder.toString().equals("")) {
                                ToastUtils.showShortToast("请选择播放星期");
                                return;
                            }
                        } else {
                            // 自定义播放时段
                            if (!validateDateSlots()) {
                                return;
                            }
                        }

                        // 排期2种情况
                        // mode == editor  需要先创建作品, 再跳转设备选择页面
                        // mode == 其他    直接跳转设备选择页面
                        if (mode == DispatchMode.MODE_EDITOR) {
                            // The schedule needs a real work id, so in editor mode the work is
                            // created first and device selection starts from the success callback.
                            submitWorks(BelongType.BELONG_TERMINAL);
                        } else {
                            // In republish mode the work already exists and its id came in the
                            // intent, so the schedule is built right away.
                            goToChooseDevice();
                        }
                        break;
                }
            }
        });

        openWrap = findViewById(R.id.program_publish_open_wrap);

        openText = findViewById(R.id.program_publish_open);
        nameEdit.setText(title);

        // Editor mode lets the user choose the visibility target and the industry and holiday
        // labels; the label row is made visible only here.
        if (mode == DispatchMode.MODE_EDITOR) {
            openText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPublicPicker();
                }
            });
            labelWrap = findViewById(R.id.program_publish_label);
            labelWrap.setVisibility(View.VISIBLE);
            classifyText = findViewById(R.id.program_publish_classify);
            classifyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showIndustryPicker();
                }
            });
            holidayText = findViewById(R.id.program_publish_holiday);
            holidayText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHolidayPicker();
                }
            });

            // Default target is a person, so the schedule panel starts hidden until the public
            // picker selects a terminal.
            shareTarget = ShareTarget.TO_PERSON;
            playWrap.setVisibility(View.GONE);
            openText.setText(ShareTarget.TO_PERSON.getLabel());

            // A ratio of 0 is labelled as landscape and any other value as portrait, followed by
            // the dpi text; nothing is shown when dpi is null.
            if (ratio == 0) {
                if (dpi != null)
                    ratioText.setText("横屏" + dpi);
            } else {
                if (dpi != null)
                    ratioText.setText("竖屏" + dpi);
            }
        } else if (mode == DispatchMode.MODE_REPUBLISH){
            // Republish is fixed to terminal publishing: name and description are locked, the
            // target is not pickable, and the schedule panel is shown at once.
            shareTarget = ShareTarget.TO_TERMINAL;
            openText.setText(ShareTarget.TO_TERMINAL.getLabel());
            nameEdit.setEnabled(false);
            describeEdit.setEnabled(false);
            playWrap.setVisibility(View.VISIBLE);

            describeEdit.setText(description);
            if (ratio == 0) {
                if (dpi != null)
                    ratioText.setText("横屏" + dpi);
            } else {
                if (dpi != null)
                    ratioText.setText("竖屏" + dpi);
            }
        }
    }

    /**
     * Walks every custom range and stops at the first one missing a start or end date, or lacking
     * a chosen time slot, showing a hint; an empty list passes.
     */
    private boolean validateDateSlots() {
        AdPlanDate date;
        for (int i = 0; i < dateList.size(); i++) {
            date = dateList.get(i);
            if (TextUtils.isEmpty(date.getStart_date()) || TextUtils.isEmpty(date.getEnd_date())) {
                ToastUtils.showShortToast("有日期段未选择日期，请补充完整再继续");
                return false;
            }

            if (!date.isChooseTimeSlot()) {
                ToastUtils.showShortToast("有日期段未设置时间段，请设置时间段后再继续");
                return false;
            }
        }

        return true;
    }

    /**
     * Checks name, description and both labels, copies them and the ownership code into the
     * packet, then posts it as JSON with the stored token as the authorization header.
     */
    private void submitWorks(BelongType belong) {
        if (nameEdit.getText().toString().equals("")) {
            ToastUtils.showShortToast("请输入作品名称");
            return;
        }
        if (describeEdit.getText().toString().equals("")) {
           ToastUtils.showShortToast("请输入作品描述");
           return;
        }
        // Both labels are needed because their codes are written into the packet just below;
        // either picker left unused blocks the submit.
        if (trade == null || festival == null) {
            ToastUtils.showShortToast("请选择作品标签");
            return;
        }
        packet.setFestival(String.valueOf(festival.getCode()));
        packet.setTrade(String.valueOf(trade.getCode()));
        packet.setBelong(String.valueOf(belong.getCode()));

        packet.setName(nameEdit.getText().toString());
        packet.setDescribe(describeEdit.getText().toString());

        // Only a work started from a template (useOrNew 1) carries the template id as its ref id.
        if (mode == DispatchMode.MODE_EDITOR && useOrNew == 1) {
            packet.setRefId(templateId);
        }

        // Reads the saved login token, with an empty string when none is stored.
        String auth = (String) SharedPrefsUtils.getSharedPreference(ProgramPublishActivity.this, "token", "");
        OkGo.<String>post("https://publish.example/wp/mobile/works")
                .tag(this)
                .headers("authorization", auth)
                .upJson(JSONObject.toJSONString(packet))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject result = JSON.parseObject(response.body());
                        int code = result.getInteger("code");
                        // Code 10000 is handled as success, 6669 triggers a logout, and any other
                        // code shows the server message after the failure text.
                        if (code == 10000) {
                            JSONObject work = result.getJSONObject("obj");
                            // The new id must be stored before goToChooseDevice, because
                            // buildPlanDetail writes worksId into the schedule's works.
                            worksId = (Integer) work.get("worksId");

                            Intent intent;
                            switch (shareTarget) {
                                case TO_TERMINAL:
                                    goToChooseDevice();
                                    break;

                                // Person and institution targets end here: the success screen
                                // opens and this screen closes.
                                default: // case TO_PERSON: case TO_INSTITUTION:
                                    // 跳转到成功页面
                                    intent = new Intent(ProgramPublishActivity.this, PublishSuccessActivity.class);
                                    startActivity(intent);
                                    finish();
                            }
                        } else if (code == 6669) {
                            CommonUtils.logout(ProgramPublishActivity.this);
                        } else {
                            ToastUtils.showShortToast("新建作品失败" + result.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.getException() != null) {
                            response.getException().printStackTrace();
                        }
                        ToastUtils.showShortToast("新建作品失败");
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        // The loading dialog opens when the request starts and onFinish closes it,
                        // for success and error alike.
                        LoadingDialogManager.getInstance().showLoading(ProgramPublishActivity.this);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogManager.getInstance().dismissLoading();
                    }
                });
    }

    /**
     * Opens device selection with the plan detail and name; the name is checked again since
     * republish reaches here without submitWorks.
     */
    private void goToChooseDevice() {
        if (nameEdit.getText().toString().equals("")) {
            ToastUtils.showShortToast("请输入作品名称");
            return;
        }
        Intent intent = new Intent(ProgramPublishActivity.this, PublishChooseDeviceActivity.class);
        intent.putExtra("publishType", ScheduleType.TYPE_PLAN.getCode());
        intent.putExtra("type", 0);
        intent.putExtra("info", buildPlanDetail());
        intent.putExtra("name", nameEdit.getText().toString());

        // The request code 1011 is matched in onActivityResult, which closes this screen when that
        // screen replies with the same code.
        startActivityForResult(intent, 1011);
    }

    /**
     * Builds the plan sent to device selection from priority, ratio and the schedule choice: date
     * 0 for weekday playback, 1 for custom ranges.
     */
    private AdPlanDetail buildPlanDetail() {
        AdPlanDetail detail = new AdPlanDetail();
        detail.setClasses(0);
        detail.setPriority(playPriority.getCode());
        detail.setType(ratio);

        if (defaultTimeRadio.isChecked()) {
            // 默认时间：按所选星期播放
            detail.setDate(0);

            // Weekday mode sends one plan date with empty start and end, holding one entry per
            // checked weekday; for example Monday and Wednesday checked give weekdays 1 and 3.
            List<AdPlanDate> planDates = new ArrayList<>();
            AdPlanDate planDate = new AdPlanDate();

            planDate.setStart_date("");
            planDate.setEnd_date("");

            List<AdPerDay> perDays = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                AdPerDay perDay;
                AdPlanTime planTime;
                if (dayBoxes.get(i).isChecked()) {
                    perDay = new AdPerDay();
                    perDay.setWeekday(i + 1);
                    List<AdPlanTime> planTimes = new ArrayList<>();
                    // Each checked weekday gets a single time slot with empty start and end times
                    // that carries just this work's id.
                    planTime = new AdPlanTime();
                    planTime.setStartTime("");
                    planTime.setEndTime("");
                    List<AdWorks> works = new ArrayList<>();
                    AdWorks work = new AdWorks();
                    work.setId(worksId);
                    works.add(work);
                    planTime.setWorks(works);
                    planTimes.add(planTime);
                    perDay.setPlanTimeWorksInfoList(planTimes);
                    perDays.add(perDay);
                }
            }
            planDate.setPerDayDetailList(perDays);
            planDates.add(planDate);
            detail.setPlanDateInfoList(planDates);
        } else {
            // 自定义播放日期
            detail.setDate(1);
            // Custom ranges are stamped with the current worksId first, since they may have been
            // edited before the id was known.
            bindWorksIds();

            List<AdPerDay> validDetailList;
            List<AdPlanDate> planDateList = new ArrayList<>();

            // Each range is copied into a new AdPlanDate holding only days that have time slots,
            // so a range where only Tuesday has slots is sent with a single day, weekday 2.
            for (int i = 0; i < dateList.size(); i++) {
                AdPlanDate planDate = dateList.get(i);
                validDetailList = new ArrayList<>();
                for (int j = 0 ; j < planDate.getPerDayDetailList().size(); j++) {
                    if (planDate.getPerDayDetailList().get(j).getPlanTimeWorksInfoList() != null
                            && planDate.getPerDayDetailList().get(j).getPlanTimeWorksInfoList().size() > 0) {
                        validDetailList.add(planDate.getPerDayDetailList().get(j));
                    }
                }

                AdPlanDate validPlanDate = new AdPlanDate();
                validPlanDate.setStart_date(planDate.getStart_date());
                validPlanDate.setEnd_date(planDate.getEnd_date());
                validPlanDate.setPerDayDetailList(validDetailList);

                planDateList.add(validPlanDate);
            }

            Logger.logError(logTag, planDateList.toString());
            detail.setPlanDateInfoList(planDateList);
        }
        return detail;
    }

    /**
     * Sets the current worksId on every work in every slot of every day of every custom range; it
     * assumes each day's slot list and each slot's works list are non-null.
     */
    private void bindWorksIds() {
        for (AdPlanDate date : dateList) {
            for (AdPerDay day : date.getPerDayDetailList()) {
                for (AdPlanTime planTime : day.getPlanTimeWorksInfoList()) {
                    for (AdWorks adWorks: planTime.getWorks()) {
                        adWorks.setId(worksId);
                    }
                }
            }
        }
    }

    /**
     * Built once on first use; normal users get only the person option, others get person,
     * institution and terminal.
     */
    private void showPublicPicker() {
        if (publicPicker == null) {
            if (!UserRoleManager.getInstance().isNotNormalUser(this)) {
                publicOptions.add(ShareTarget.TO_PERSON.getLabel());
            } else {
                publicOptions.add(ShareTarget.TO_PERSON.getLabel());
                publicOptions.add(ShareTarget.TO_INSTITUTION.getLabel());
                publicOptions.add(ShareTarget.TO_TERMINAL.getLabel());
            }

            publicPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    openText.setText(publicOptions.get(options1));
                    // The label is mapped back to a target, and choosing a terminal reveals the
                    // schedule panel while other targets hide it.
                    shareTarget = ShareTarget.fromLabel(publicOptions.get(options1));

                    if (ShareTarget.fromLabel(publicOptions.get(options1)) == ShareTarget.TO_TERMINAL) {
                        playWrap.setVisibility(View.VISIBLE);
                    } else {
                        playWrap.setVisibility(View.GONE);
                    }
                }
            }).setCancelText("取消").setSubmitText("确定")
                    .setSubmitColor(getResources().getColor(R.color.light_blue))
                    .setOutsideCancelable(false)
                    .setTitleText("公开设置选择")
                    .setTitleColor(getResources().getColor(R.color.title_text_gray))
                    .setLineSpacingMultiplier(2.0f)
                    .setCenterLabel(false)
                    .build();
            publicPicker.setPicker(publicOptions);
        }
        hideKeyboard();
        publicPicker.show();
    }

    /**
     * Closes the soft keyboard before a picker opens, but only when the input method is active and
     * a focused view with a window token exists.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Built once; the option list comes from Industry.getLabels, and a pick stores the matching
     * Industry in trade for submitWorks.
     */
    private void showIndustryPicker() {
        if (industryPicker == null) {
            industryOptions = Industry.getLabels();

            industryPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    classifyText.setText(industryOptions.get(options1));
                    trade = Industry.fromLabel(industryOptions.get(options1));
                }
            }).setCancelText("取消").setSubmitText("确定")
                    .setSubmitColor(getResources().getColor(R.color.light_blue))
                    .setOutsideCancelable(false)
                    .setTitleText("行业选择")
                    .setTitleColor(getResources().getColor(R.color.title_text_gray))
                    .setLineSpacingMultiplier(2.0f)
                    .setCenterLabel(false)
                    .build();
            industryPicker.setPicker(industryOptions);
        }
        hideKeyboard();
        industryPicker.show();
    }

    /**
     * Built once; the option list comes from Holiday.getLabels, and a pick stores the matching
     * Holiday in festival for submitWorks.
     */
    private void showHolidayPicker() {
        if (holidayPicker == null) {
            holidayOptions = Holiday.getLabels();

            holidayPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    holidayText.setText(holidayOptions.get(options1));
                    festival = Holiday.fromLabel(holidayOptions.get(options1));
                }
            }).setCancelText("取消").setSubmitText("确定")
                    .setSubmitColor(getResources().getColor(R.color.light_blue))
                    .setOutsideCancelable(false)
                    .setTitleText("节日选择")
                    .setTitleColor(getResources().getColor(R.color.title_text_gray))
                    .setLineSpacingMultiplier(2.0f)
                    .setCenterLabel(false)
                    .build();
            holidayPicker.setPicker(holidayOptions);
        }
        hideKeyboard();
        holidayPicker.show();
    }

    /**
     * Acts only when the default radio becomes checked: shows the weekday panel and hides the
     * custom list and its add button.
     */
    class DefaultTimeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                normalTimeWrap.setVisibility(View.VISIBLE);
                customTimeList.setVisibility(View.GONE);
                addDateButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The date adapter and dateList are created the first time custom time is chosen, so the add
     * button, which appears here, always finds them.
     */
    class CustomTimeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                if (dateAdapter == null) {
                    initDateAdapter();
                }
                normalTimeWrap.setVisibility(View.GONE);
                customTimeList.setVisibility(View.VISIBLE);
                addDateButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Appends a range with no dates and a seven-day schedule, refreshes the adapter and resizes
     * the list so the new row shows.
     */
    private void addDate() {
        AdPlanDate planDate = new AdPlanDate();
        planDate.setStart_date(null);
        planDate.setEnd_date(null);
        // The first call builds the default day list and keeps it as perDayTemplate; later ranges
        // are given that stored list.
        if (perDayTemplate != null) {
            planDate.setPerDayDetailList(perDayTemplate);
        } else {
            planDate.setPerDayDetailList(createDefaultPerDayList());
        }
        dateList.add(planDate);
        dateAdapter.notifyDataSetChanged();
        setListViewHeight(customTimeList);
    }

    /**
     * Removes the range at the given index; the index comes from the adapter's delete callback.
     */
    private void removeDate(int index) {
        dateList.remove(index);
        dateAdapter.notifyDataSetChanged();
        setListViewHeight(customTimeList);
    }

    /**
     * Builds seven days numbered 1 to 7, each given an empty time-slot list, and stores the result
     * as perDayTemplate.
     */
    private List<AdPerDay> createDefaultPerDayList() {
        perDayTemplate = new ArrayList<>();
        List<AdPlanTime> emptyTime = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            AdPerDay day = new AdPerDay();
            day.setPlanTimeWorksInfoList(emptyTime);
            day.setWeekday(i + 1);
            perDayTemplate.add(day);
        }
        return perDayTemplate;
    }

    /**
     * Binds dateList to the list view and routes row actions: edit opens the time-slot screen,
     * date starts the two-step date pick, delete removes the range.
     */
    private void initDateAdapter() {
        if (dateList == null) {
            dateList = new ArrayList<>();
        }

        dateAdapter = new PlanDateAdapter2(this, dateList);
        customTimeList.setAdapter(dateAdapter);
        setListViewHeight(customTimeList);
        dateAdapter.setOnItemOperateListener(new PlanDateAdapter2.PlanDateOperateListener() {
            @Override
            public void onEditClick(int pos) {
                Intent intent = new Intent(ProgramPublishActivity.this, ProgramPublishTimeSlotActivity.class);
                Bundle bundle = new Bundle();
                // The range at pos, the work id and the position go to the time-slot screen; the
                // position comes back in the result so the right entry is replaced.
                bundle.putSerializable("data", (Serializable) dateList.get(pos));
                bundle.putLong("worksId", worksId);
                bundle.putInt("position", pos);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1002);
            }

            @Override
            public void onDateClick(int pos) {
                // Starting a pick records which row is edited and sets step 0, which
                // onDateSelected reads to treat the next date as a start date.
                editingIndex = pos;
                editingStep = 0;
                showStartDatePicker();
            }

            @Override
            public void onDeleteClick(int pos) {
                removeDate(pos);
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
            }).setType(new boolean[]{true, true, true, false, false, false}) // 只显示年月日
                    .setCancelText("取消").setSubmitText("确定")
                    .setSubmitColor(getResources().getColor(R.color.light_blue))
                    .setOutsideCancelable(false).setCyclic(true)
                    .setTitleText("开始日期选择")
                    .setTitleColor(getResources().getColor(R.color.title_text_gray))
                    .setCenterLabel(false).build();
            startDatePicker.setOnDismissListener(new OnPickerDismissListener() {
                @Override
                public void onDismiss(Object o) {}
            });
        }
        hideKeyboard();
        Calendar calendar = Calendar.getInstance();
        startDatePicker.setDate(calendar);
        startDatePicker.show();
    }

    /**
     * Opens on the chosen start date; it is only shown from onDateSelected right after startDate
     * has been set.
     */
    private void showEndDatePicker() {
        if (endDatePicker == null) {
            endDatePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    onDateSelected(date);
                }
            }).setType(new boolean[]{true, true, true, false, false, false}) // 只显示年月日
                    .setCancelText("取消").setSubmitText("确定")
                    .setSubmitColor(getResources().getColor(R.color.light_blue))
                    .setOutsideCancelable(false).setCyclic(true)
                    .setTitleText("结束日期选择")
                    .setTitleColor(getResources().getColor(R.color.title_text_gray))
                    .setCenterLabel(false).build();
            endDatePicker.setOnDismissListener(new OnPickerDismissListener() {
                @Override
                public void onDismiss(Object o) {}
            });
        }
        hideKeyboard();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        endDatePicker.setDate(calendar);
        endDatePicker.show();
    }

    /**
     * Drives the two-step pick: step 0 stores the start and opens the end picker, step 1 checks
     * the end against the start and against other ranges, then resets the state.
     */
    private void onDateSelected(Date date) {
        if (editingIndex == -1 || editingStep == -1) {
            return;
        }

        // Dates are saved as year-month-day text, the same form isDateOverlapping parses back.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String value = dateFormat.format(date);
        if (editingStep == 0) {
            startDate = date;
            dateList.get(editingIndex).setStart_date(value);
        } else {
            // An end before the start clears both dates of that range, so the user must pick the
            // whole range again; for example, an end day five days before the start is rejected.
            if (date.compareTo(startDate) < 0) {
                ToastUtils.showShortToast("日期选择错误，结束日期不能小于开始日期,请重新选择");
                dateList.get(editingIndex).setStart_date(null);
                dateList.get(editingIndex).setEnd_date(null);
            } else {
                dateList.get(editingIndex).setEnd_date(value);
                // 日期重叠校验
                if(isDateOverlapping(editingIndex)) {
                    ToastUtils.showShortToast("日期选择错误，日期段重叠，请重新选择");
                    dateList.get(editingIndex).setStart_date(null);
                    dateList.get(editingIndex).setEnd_date(null);
                }
            }
        }
        // Refreshes the rows so the new or cleared dates show before the next step.
        dateAdapter.notifyDataSetChanged();

        if (editingStep == 0) {
            // Moving to step 1 before opening the end picker makes the next selection count as the
            // end date.
            editingStep = 1;
            startDatePicker.dismiss();
            showEndDatePicker();
            Log.e(logTag, "in open 2");
        } else {
            // Clearing the index and step makes later selections do nothing until a row's date is
            // clicked again.
            editingIndex = -1;
            editingStep = -1;
            startDate = null;
        }
    }

    // true: 日期重叠  false: 日期未重叠
    private boolean isDateOverlapping(int curIndex) {
        // A single range cannot overlap, and an incomplete current range is not compared.
        if (dateList.size() < 2) {
            return false;
        }

        if (dateList.get(curIndex).getStart_date() == null || dateList.get(curIndex).getEnd_date() == null) {
            return false;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date curStart = dateFormat.parse(dateList.get(curIndex).getStart_date());
            Date curEnd = dateFormat.parse(dateList.get(curIndex).getEnd_date());

            int index = 0;
            Date planStart, planEnd;
            // The loop counts positions itself so the range being edited is skipped, and ranges
            // missing either date are ignored.
            for (AdPlanDate planDate: dateList) {
                if (index++ == curIndex) {
                    continue;
                }

                String start = planDate.getStart_date();
                String end = planDate.getEnd_date();
                if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                    planStart = dateFormat.parse(start);
                    planEnd = dateFormat.parse(end);
                    // Ranges include both ends, so sharing one day counts as overlap; for example
                    // 1–5 and 5–8 give 1 ≤ 5 and 8 ≥ 1, which is an overlap.
                    if (curStart.compareTo(planEnd) <= 0 && curEnd.compareTo(planStart) >= 0) {
                        return true;
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // A date that cannot be parsed is treated as an overlap, so the caller clears the
            // range.
            return true;
        }

        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a button becoming checked changes the priority, so the unchecked event from the
        // previously selected radio is ignored.
        switch (buttonView.getId()) {
            case R.id.program_publish_play_kind_normal:
                if (isChecked) {
                    playPriority = PlayPriority.NORMAL;
                }
                break;

            case R.id.program_publish_play_kind_insert:
                if (isChecked) {
                    playPriority = PlayPriority.INSERT;
                }
                break;

            case R.id.program_publish_play_kind_monopolize:
                if (isChecked) {
                    playPriority = PlayPriority.MONOPOLIZE;
                }
                break;

            case R.id.program_publish_play_kind_low:
                if (isChecked) {
                    playPriority = PlayPriority.LOW;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only when the child replies with a result code equal to the request
        // code and returns data.
        if (requestCode != resultCode || data == null) {
            return;
        }

        // Replaces the range at the returned position with the edited copy from the time-slot
        // screen and refreshes the rows.
        if (resultCode == 1002) {
            Bundle result = data.getExtras();
            AdPlanDate planDate = (AdPlanDate) result.getSerializable("data");
            int position = result.getInt("position");
            dateList.set(position, planDate);
            dateAdapter.notifyDataSetChanged();
        } else if (requestCode == 1011) {
            finish();
        }
    }

    /**
     * Sets the list height to the sum of its measured rows plus dividers between them; for example
     * three rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364.
     */
    public void setListViewHeight(ListView listView) {
        Log.e(logTag, "in parent list height");
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { //listAdapter.getCount()返回数据项的数目
            // Each row is built fresh and measured with unspecified limits to get its natural
            // height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
            Log.e(logTag, "item pos=" + i + "measureHeight=" + listItem.getMeasuredHeight() + "totalHeight = " + totalHeight);
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listView.getCount() - 1));
        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests still tagged with this activity so their callbacks do not run after the
        // screen is gone.
        OkGo.getInstance().cancelTag(this);
    }
}
