/*
 * Edits a weekly schedule of power-switch time slots and volume time slots, keeping a separate
 * pair of slot lists and a pair of mode flags for each of seven days. Checking a weekday radio
 * stores the shown day's lists back into the week lists and loads the new day's lists into two
 * ListView adapters, whose row callbacks edit those same lists in place. A row's time is set in
 * two steps: a start-time picker whose selection opens an end-time picker, both writing "HH:mm"
 * strings into the row chosen by editingIndex. Each section's open/timing radio pair switches
 * between a single indicator view and the editable list. After every change in row count the list
 * heights are recomputed from their measured rows.
 */
package com.obbetia.ad.UI.Activity.Terminal;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obbetia.ad.Model.AdBasicPowerSetting;
import com.obbetia.ad.Model.AdBasicVolumeSetting;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.ThumbShowValueSeekBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.BasicPowerSettingAdapter;
import unnamed.BasicVolumeSettingAdapter;
import unnamed.Weekday;
import unnamed.OnPickerDismissListener;
import unnamed.OnTimeSelectListener;
import unnamed.TimePickerBuilder;
import unnamed.TimePickerView;

/**
 * All button clicks and all radio check changes of the screen arrive through the two interface
 * methods below and are dispatched by view id, so a new control needs its id added to the matching
 * switch.
 */
public class TerminalBasicSettingActivity extends BaseActivity implements View.OnClickListener, RadioButton.OnCheckedChangeListener {

    private static final String logTag = TerminalBasicSettingActivity.class.getSimpleName();

    private Button saveButton;

    private RadioButton monRadio, tueRadio, wenRadio, thuRadio, friRadio, satRadio, sunRadio;

    private ListView powerList;

    private TextView powerSlotOpenText;

    private ListView volumeList;

    private ThumbShowValueSeekBar volumeSlotSeekBar;

    private LinearLayout powerAddLayout, volumeAddLayout;

    private RadioButton powerOpenRadio, powerTimingRadio, volumeOpenRadio, volumeTimingRadio;

    private BasicPowerSettingAdapter powerAdapter;

    private BasicVolumeSettingAdapter volumeAdapter;

    /**
     * One list of power slots per day, indexed by day position; initWeekData fills all seven with
     * empty lists before any view is bound.
     */
    private List<List<AdBasicPowerSetting>> weekPowerSettings;

    private List<List<AdBasicVolumeSetting>> weekVolumeSettings;

    /**
     * Power slots of the day currently shown. After loadDay this is the very list object held in
     * weekPowerSettings, so adding, removing or editing rows changes the week data directly;
     * before the first load it is a separate empty list.
     */
    private List<AdBasicPowerSetting> powerSettings = new ArrayList<>();

    private List<AdBasicVolumeSetting> volumeSettings = new ArrayList<>();

    /**
     * Day whose lists are shown; the mode-radio handlers write their flag at this day's
     * getIndex(), so it has to point at the new day before that day is loaded.
     */
    private Weekday selectedWeekday = Weekday.MONDAY;

    /**
     * Per-day flag, true when the power section is in timing mode rather than open mode; loadDay
     * reads it to restore the radio pair, and the volume flags below work the same way.
     */
    private List<Boolean> powerTimingEnabled = new ArrayList<>();

    private List<Boolean> volumeTimingEnabled = new ArrayList<>();

    /**
     * Row position whose times the pickers are filling, or -1 when no edit is in progress;
     * onTimePicked ignores selections while it is -1.
     */
    private int editingIndex = -1;

    /**
     * Which time the next picker selection fills: 0 for the start, 1 for the end, -1 for none. It
     * goes back to -1 only after the end time is stored.
     */
    private int editingStep = -1;

    // 0 = power settings, 1 = volume settings
    private int pickerType;

    /**
     * Built on first use and reused afterwards, so their selection callbacks read the pickerType
     * field instead of the type argument in force when they were built.
     */
    private TimePickerView startTimePicker, endTimePicker;

    private ImageButton backButton;

    /**
     * Created on first request and reused; the checkbox and button fields below are bound only
     * then and stay null until the dialog is first shown.
     */
    private Dialog copyWeekdayDialog;

    private CheckBox dialogCheckMon, dialogCheckTue, dialogCheckWed, dialogCheckThu, dialogCheckFri, dialogCheckSat, dialogCheckSun;

    private Button dialogCancelButton, dialogOkButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terminal_basic_setting);

        // Must run before bindViews: the mode radios checked there call onCheckedChanged, which
        // writes into the per-day flag lists at selectedWeekday's index, and those lists have no
        // entries until filled here.
        initWeekData();

        bindViews();

        // Checking Monday goes through onCheckedChanged, which calls loadWeekday and thereby
        // creates powerAdapter and volumeAdapter; the two add calls below call
        // notifyDataSetChanged on those adapters and so depend on this line running first.
        monRadio.setChecked(true);

        // Monday starts with one empty power row and one empty volume row; the other days start
        // with no rows.
        addPowerSetting();
        addVolumeSetting();
    }

    /**
     * Maps each weekday to a fixed position, Monday 0 through Sunday 6, in the week lists and flag
     * lists.
     */
    private void loadWeekday(Weekday weekday) {
        switch (weekday) {
            case MONDAY:
                loadDay(0);
                break;
            case TUESDAY:
                loadDay(1);
                break;
            case WEDNESDAY:
                loadDay(2);
                break;
            case THURSDAY:
                loadDay(3);
                break;
            case FRIDAY:
                loadDay(4);
                break;
            case SATURDAY:
                loadDay(5);
                break;
            case SUNDAY:
                loadDay(6);
                break;
        }
    }

    /**
     * Rebinds both lists to the chosen day. Fresh adapters are built on every call, so
     * setupAdapterListeners has to attach the row listeners again; without it the new rows would
     * not react to copy, switch, time or delete actions.
     */
    private void loadDay(int position) {

        // Takes the stored list by reference, not a copy, so later row edits land in
        // weekPowerSettings without an explicit save.
        powerSettings = weekPowerSettings.get(position);

        powerAdapter = new BasicPowerSettingAdapter(this, powerSettings);

        powerList.setAdapter(powerAdapter);

        // Refitted after each adapter swap because the row count can differ between days, for
        // example from three rows on one day to none on the next.
        fitListViewHeight(powerList);

        volumeSettings = weekVolumeSettings.get(position);

        volumeAdapter = new BasicVolumeSettingAdapter(this, volumeSettings);

        volumeList.setAdapter(volumeAdapter);

        fitListViewHeight(volumeList);

        setupAdapterListeners();

        // Both radios of the pair are set explicitly so that one ends checked and the other not.
        // Each setChecked that changes state runs onCheckedChanged, which shows or hides the list
        // and add row and writes the same flag back at the already updated selectedWeekday.
        if (!powerTimingEnabled.get(position)) {
            powerOpenRadio.setChecked(true);
            powerTimingRadio.setChecked(false);
        } else {
            powerOpenRadio.setChecked(false);
            powerTimingRadio.setChecked(true);
        }

        if (!volumeTimingEnabled.get(position)) {
            volumeOpenRadio.setChecked(true);
            volumeTimingRadio.setChecked(false);
        } else {
            volumeOpenRadio.setChecked(false);
            volumeTimingRadio.setChecked(true);
        }
    }

    /**
     * Row callbacks receive the row position in the shown day's list and act on the powerSettings
     * and volumeSettings fields, so they target the day loaded at the time of the click.
     */
    private void setupAdapterListeners() {
        powerAdapter.setOnBasicPowerSettingOperateListener(new BasicPowerSettingAdapter.OperateListener() {
            @Override
            public void onCopy(int position) {
                // Power rows open the dialog with type 0 and volume rows with type 1, the same
                // numbering pickerType uses.
                showCopyWeekdayDialog(0);
            }

            @Override
            public void onSwitch(int position, boolean isChecked) {
                // A checked switch stores status 0 and an unchecked one 1; new rows are created
                // with 1, the unchecked value.
                if (isChecked) {
                    powerSettings.get(position).setSwitch_status(0);
                } else {
                    powerSettings.get(position).setSwitch_status(1);
                }
            }

            @Override
            public void onTimeClick(final int position) {
                // Starts the two-step edit for this row: step 0 makes the first selection fill the
                // start time, after which onTimePicked moves on to the end picker.
                editingIndex = position;
                editingStep = 0;
                showStartTimePicker(0);
            }

            @Override
            public void onDelete(int position) {
                removePowerSetting(position);
            }
        });

        volumeAdapter.setOnBasicVolumeSettingOperateListener(new BasicVolumeSettingAdapter.BasicVolumeSettingOperateListener() {
            @Override
            public void onCopyClick(int position) {
                showCopyWeekdayDialog(1);
            }

            @Override
            public void onVolumeChanged(int position, int volume) {
                // Writes the row's volume straight into the shared list, so it is still there when
                // the day is switched away and reloaded.
                volumeSettings.get(position).setVolume(volume);
            }

            @Override
            public void onSwitchChanged(int position, boolean isChecked) {
                if (isChecked) {
                    volumeSettings.get(position).setSwitch_status(0);
                } else {
                    volumeSettings.get(position).setSwitch_status(1);
                }

            }

            @Override
            public void onTimeClick(final int position) {
                editingIndex = position;
                editingStep = 0;
                showStartTimePicker(1);
            }

            @Override
            public void onDeleteClick(int position) {
                removeVolumeSetting(position);
            }
        });
    }

    /**
     * Records type in pickerType before showing, because the picker's callback, built once, reads
     * the field rather than this argument.
     */
    private void showStartTimePicker(final int type) {
        pickerType = type;
        if (startTimePicker == null) {
            startTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    onTimePicked(date, pickerType);
                }
            }).setType(new boolean[]{false, false, false, true, true, false})//是否显示年月日时分秒
                    .setCancelText("取消")//取消按钮文字
                    .setSubmitText("确定")//确定按钮文字
                    .setSubmitColor(getResources().getColor(R.color.light_blue))
                    .setOutsideCancelable(false)
                    .setCyclic(true)
                    .setTitleText("开始时间选择")//标题文字
                    .setTitleColor(getResources().getColor(R.color.title_text_gray))
                    .setCenterLabel(false)
                    .build();
            startTimePicker.setOnDismissListener(new OnPickerDismissListener() {
                @Override
                public void onDismiss(Object o) {

                }
            });
        }
        // Every opening presets the wheels to 09:00 on today's date, whatever time the row already
        // holds.
        Calendar currCalendar = Calendar.getInstance();
        currCalendar.set(Calendar.HOUR_OF_DAY, 9);
        currCalendar.set(Calendar.MINUTE, 0);
        startTimePicker.setDate(currCalendar);
        startTimePicker.show();
    }

    /**
     * Works like showStartTimePicker with its own picker and title; it is opened only from
     * onTimePicked after a start time is stored.
     */
    private void showEndTimePicker(final int type) {
        pickerType = type;
        if (endTimePicker == null) {
            endTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    onTimePicked(date, pickerType);
                }
            }).setType(new boolean[]{false, false, false, true, true, false})//是否显示年月日时分秒
                    .setCancelText("取消")//取消按钮文字
                    .setSubmitText("确定")//确定按钮文字
                    .setSubmitColor(getResources().getColor(R.color.light_blue))
                    .setOutsideCancelable(false)
                    .setCyclic(true)
                    .setTitleText("结束时间选择")//标题文字
                    .setTitleColor(getResources().getColor(R.color.title_text_gray))
                    .setCenterLabel(false)
                    .build();
            endTimePicker.setOnDismissListener(new OnPickerDismissListener() {
                @Override
                public void onDismiss(Object o) {

                }
            });
        }

        Calendar currCalendar = Calendar.getInstance();
        currCalendar.set(Calendar.HOUR_OF_DAY, 9);
        currCalendar.set(Calendar.MINUTE, 0);
        endTimePicker.setDate(currCalendar);
        endTimePicker.show();
    }

    /**
     * Receives every selection from either picker. Type 0 edits a power row and any other type a
     * volume row; editingStep decides whether the start or the end field is written.
     */
    private void onTimePicked(Date date, int type) {
        // Drops selections made while no row edit is in progress, such as after the end time has
        // already been stored.
        if (editingIndex == -1 || editingStep == -1) {
            return;
        }
        // Keeps only the 24-hour hour and minute, two digits each, so a pick of 9:05 becomes
        // "09:05" and 21:30 stays "21:30"; the date part is discarded.
        String dateString = new SimpleDateFormat("HH:mm").format(date);
        if (type == 0) {
            if (editingStep == 0) {
                powerSettings.get(editingIndex).setStart_time(dateString);
            } else {
                powerSettings.get(editingIndex).setEnd_time(dateString);
            }
            powerAdapter.notifyDataSetChanged();
        } else {
            if (editingStep == 0) {
                volumeSettings.get(editingIndex).setStart_time(dateString);
            } else {
                volumeSettings.get(editingIndex).setEnd_time(dateString);
            }
            volumeAdapter.notifyDataSetChanged();
        }

        // After the start time the step advances to 1 before the end picker opens, so that
        // selection fills end_time; after the end time both markers return to -1 so a stray
        // selection changes nothing.
        if (editingStep == 0) {
            editingStep = 1;
            startTimePicker.dismiss();
            showEndTimePicker(type);
            Log.e(logTag, "in open 2");
        } else {
            editingIndex = -1;
            editingStep = -1;
        }
    }

    /**
     * Creates seven empty power lists, seven empty volume lists and seven false flags of each
     * kind, so every day starts in open mode with no slots and every later set by day index has an
     * entry to replace.
     */
    private void initWeekData() {
        weekPowerSettings = new ArrayList<>();
        weekVolumeSettings = new ArrayList<>();

        for (int i = 0; i < 7; i++) {
            List<AdBasicPowerSetting> powerSettings = new ArrayList<>();

            weekPowerSettings.add(powerSettings);

            List<AdBasicVolumeSetting> volumeSettings = new ArrayList<>();

            weekVolumeSettings.add(volumeSettings);

            powerTimingEnabled.add(false);

            volumeTimingEnabled.add(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.basic_setting_back:
                finish();
                break;
            case R.id.basic_setting_save:
                break;
            case R.id.basic_setting_power_add:
                addPowerSetting();
                break;
            case R.id.basic_setting_volume_add:
                addVolumeSetting();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked) {
        int id = view.getId();
        switch (id) {
            case R.id.basic_setting_mon:
                if (checked) {
                    // Stores the outgoing day's lists at its index before selectedWeekday changes.
                    // Once loadDay has run these are the same objects already held there; on the
                    // very first call it stores the fields' initial lists.
                    weekPowerSettings.set(selectedWeekday.getIndex(), powerSettings);
                    weekVolumeSettings.set(selectedWeekday.getIndex(), volumeSettings);
                    // Updating selectedWeekday before loadWeekday matters: loadWeekday re-checks
                    // the mode radios, whose handler writes the flags at selectedWeekday's index,
                    // and that has to be the new day.
                    selectedWeekday = Weekday.MONDAY;
                    loadWeekday(selectedWeekday);
                    view.setTextColor(getResources().getColor(R.color.light_blue));
                } else {
                    view.setTextColor(getResources().getColor(R.color.light_gray_text));
                }

                break;
            case R.id.basic_setting_tue:
                if (checked) {
                    weekPowerSettings.set(selectedWeekday.getIndex(), powerSettings);
                    weekVolumeSettings.set(selectedWeekday.getIndex(), volumeSettings);
                    selectedWeekday = Weekday.TUESDAY;
                    loadWeekday(selectedWeekday);
                    view.setTextColor(getResources().getColor(R.color.light_blue));
                } else {
                    view.setTextColor(getResources().getColor(R.color.light_gray_text));
                }

                break;
            case R.id.basic_setting_wen:
                if (checked) {
                    weekPowerSettings.set(selectedWeekday.getIndex(), powerSettings);
                    weekVolumeSettings.set(selectedWeekday.getIndex(), volumeSettings);
                    selectedWeekday = Weekday.WEDNESDAY;
                    loadWeekday(selectedWeekday);
                    view.setTextColor(getResources().getColor(R.color.light_blue));
                } else {
                    view.setTextColor(getResources().getColor(R.color.light_gray_text));
                }

                break;
        case R.id.basic_setting_thu:
                if (checked) {
                    weekPowerSettings.set(selectedWeekday.getIndex(), powerSettings);
                    weekVolumeSettings.set(selectedWeekday.getIndex(), volumeSettings);
                    selectedWeekday = Weekday.THURSDAY;
                    loadWeekday(selectedWeekday);
                    view.setTextColor(getResources().getColor(R.color.light_blue));
                } else {
                    view.setTextColor(getResources().getColor(R.color.light_gray_text));
                }

                break;
            case R.id.basic_setting_fri:
                if (checked) {
                    weekPowerSettings.set(selectedWeekday.getIndex(), powerSettings);
                    weekVolumeSettings.set(selectedWeekday.getIndex(), volumeSettings);
                    selectedWeekday = Weekday.FRIDAY;
                    loadWeekday(selectedWeekday);
                    view.setTextColor(getResources().getColor(R.color.light_blue));
                } else {
                    view.setTextColor(getResources().getColor(R.color.light_gray_text));
                }

                break;
            case R.id.basic_setting_sat:
                if (checked) {
                    weekPowerSettings.set(selectedWeekday.getIndex(), powerSettings);
                    weekVolumeSettings.set(selectedWeekday.getIndex(), volumeSettings);
                    selectedWeekday = Weekday.SATURDAY;
                    loadWeekday(selectedWeekday);
                    view.setTextColor(getResources().getColor(R.color.light_blue));
                } else {
                    view.setTextColor(getResources().getColor(R.color.light_gray_text));
                }

                break;
            case R.id.basic_setting_sun:
                if (checked) {
                    weekPowerSettings.set(selectedWeekday.getIndex(), powerSettings);
                    weekVolumeSettings.set(selectedWeekday.getIndex(), volumeSettings);
                    selectedWeekday = Weekday.SUNDAY;
                    loadWeekday(selectedWeekday);
                    view.setTextColor(getResources().getColor(R.color.light_blue));
                } else {
                    view.setTextColor(getResources().getColor(R.color.light_gray_text));
                }

                break;
            case R.id.basic_setting_power_open:
                if (checked) {
                    // Open mode shows the single indicator and hides the add row and list. The
                    // rows stay in the list and are only hidden, so switching a day to timing and
                    // back leaves its rows intact.
                    powerSlotOpenText.setVisibility(View.VISIBLE);
                    powerAddLayout.setVisibility(View.GONE);
                    powerList.setVisibility(View.GONE);
                    view.setTextColor(0xffffffff);
                    powerTimingEnabled.set(selectedWeekday.getIndex(), false);
                } else {
                    view.setTextColor(getResources().getColor(R.color.light_gray_text));
                }
                break;
            case R.id.basic_setting_power_timing:
                if (checked) {
                    // Timing mode reverses open mode: the indicator is hidden and the list and add
                    // row are shown.
                    powerSlotOpenText.setVisibility(View.GONE);
                    powerAddLayout.setVisibility(View.VISIBLE);
                    powerList.setVisibility(View.VISIBLE);
                    view.setTextColor(0xffffffff);
                    powerTimingEnabled.set(selectedWeekday.getIndex(), true);
                } else {
                    view.setTextColor(getResources().getColor(R.color.light_gray_text));
                }
                break;
            case R.id.basic_setting_volume_open:
                if (checked) {
                    // For the volume section the open-mode indicator is the seek bar rather than a
                    // text.
                    volumeSlotSeekBar.setVisibility(View.VISIBLE);
                    volumeAddLayout.setVisibility(View.GONE);
                    volumeList.setVisibility(View.GONE);
                    view.setTextColor(0xffffffff);
                    volumeTimingEnabled.set(selectedWeekday.getIndex(), false);
                } else {
                    view.setTextColor(getResources().getColor(R.color.light_gray_text));
                }
                break;
            case R.id.basic_setting_volume_timing:
                if (checked) {
                    volumeSlotSeekBar.setVisibility(View.GONE);
                    volumeAddLayout.setVisibility(View.VISIBLE);
                    volumeList.setVisibility(View.VISIBLE);
                    view.setTextColor(0xffffffff);
                    volumeTimingEnabled.set(selectedWeekday.getIndex(), true);
                } else {
                    view.setTextColor(getResources().getColor(R.color.light_gray_text));
                }
                break;
        }
    }

    /**
     * Finds every view and wires this activity as listener. The lists, indicator views and add
     * layouts are found before the mode radios are checked, because the check handler changes
     * their visibility.
     */
    private void bindViews() {
        backButton = ((ImageButton) findViewById(R.id.basic_setting_back));
        backButton.setOnClickListener(this);

        saveButton = ((Button) findViewById(R.id.basic_setting_save));
        saveButton.setOnClickListener(this);

        monRadio = (RadioButton) findViewById(R.id.basic_setting_mon);
        monRadio.setOnCheckedChangeListener(this);
        tueRadio = (RadioButton) findViewById(R.id.basic_setting_tue);
        tueRadio.setOnCheckedChangeListener(this);
        wenRadio = (RadioButton) findViewById(R.id.basic_setting_wen);
        wenRadio.setOnCheckedChangeListener(this);
        thuRadio = (RadioButton) findViewById(R.id.basic_setting_thu);
        thuRadio.setOnCheckedChangeListener(this);
        friRadio = (RadioButton) findViewById(R.id.basic_setting_fri);
        friRadio.setOnCheckedChangeListener(this);
        satRadio = (RadioButton) findViewById(R.id.basic_setting_sat);
        satRadio.setOnCheckedChangeListener(this);
        sunRadio = (RadioButton) findViewById(R.id.basic_setting_sun);
        sunRadio.setOnCheckedChangeListener(this);

        powerList = (ListView) findViewById(R.id.basic_setting_power_list);
        powerSlotOpenText = ((TextView) findViewById(R.id.basic_setting_power_slot_open));

        volumeList = (ListView) findViewById(R.id.basic_setting_volume_list);
        volumeSlotSeekBar = (ThumbShowValueSeekBar) findViewById(R.id.basic_setting_volume_slot_open);
        powerAddLayout = (LinearLayout) findViewById(R.id.basic_setting_power_add);
        powerAddLayout.setOnClickListener(this);
        volumeAddLayout = (LinearLayout) findViewById(R.id.basic_setting_volume_add);
        volumeAddLayout.setOnClickListener(this);

        // 开关机时间类型
        powerOpenRadio = (RadioButton) findViewById(R.id.basic_setting_power_open);
        powerOpenRadio.setOnCheckedChangeListener(this);
        powerTimingRadio = (RadioButton) findViewById(R.id.basic_setting_power_timing);
        powerTimingRadio.setOnCheckedChangeListener(this);
        // Checked after its listener is attached, so a state change runs the open-mode branch of
        // onCheckedChanged; the explicit visibility and colour lines below put the open-mode state
        // in place either way.
        powerOpenRadio.setChecked(true);
        powerSlotOpenText.setVisibility(View.VISIBLE);
        powerAddLayout.setVisibility(View.GONE);
        powerOpenRadio.setTextColor(0xffffffff);

        // 音量设置
        volumeOpenRadio = ((RadioButton) findViewById(R.id.basic_setting_volume_open));
        volumeOpenRadio.setOnCheckedChangeListener(this);
        volumeTimingRadio = ((RadioButton) findViewById(R.id.basic_setting_volume_timing));
        volumeTimingRadio.setOnCheckedChangeListener(this);
        volumeOpenRadio.setChecked(true);
        volumeSlotSeekBar.setVisibility(View.VISIBLE);
        volumeAddLayout.setVisibility(View.GONE);
        volumeOpenRadio.setTextColor(0xffffffff);
        // Shows the current progress as the bar's own text each time it moves.
        volumeSlotSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                volumeSlotSeekBar.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * A new power row has weekday 0, no start or end time and switch status 1. It is appended to
     * the shown day's list, which is the one stored in weekPowerSettings, so it belongs to that
     * day; powerAdapter must already exist.
     */
    private void addPowerSetting() {
        AdBasicPowerSetting powerSetting = new AdBasicPowerSetting();
        powerSetting.setWeekday(0);
        powerSetting.setStart_time(null);
        powerSetting.setEnd_time(null);
        powerSetting.setSwitch_status(1);
        powerSettings.add(powerSetting);

        powerAdapter.notifyDataSetChanged();
        fitListViewHeight(powerList);
    }

    private void removePowerSetting(int index) {
        // The index comes from the adapter's row callback; the list is refitted because it is now
        // one row shorter.
        powerSettings.remove(index);
        powerAdapter.notifyDataSetChanged();
        fitListViewHeight(powerList);
    }

    /**
     * A new volume row has weekday 0, no times, volume 0 and switch status 1, and joins the shown
     * day's list like a power row.
     */
    private void addVolumeSetting() {
        AdBasicVolumeSetting volumeSetting = new AdBasicVolumeSetting();
        volumeSetting.setWeekday(0);
        volumeSetting.setStart_time(null);
        volumeSetting.setEnd_time(null);
        volumeSetting.setVolume(0);
        volumeSetting.setSwitch_status(1);
        volumeSettings.add(volumeSetting);

        volumeAdapter.notifyDataSetChanged();
        fitListViewHeight(volumeList);
    }

    private void removeVolumeSetting(int index) {
        volumeSettings.remove(index);
        volumeAdapter.notifyDataSetChanged();
        fitListViewHeight(volumeList);
    }

    /**
     * Sets the list's height to the sum of its rows' heights plus the dividers, so every row shows
     * without the list scrolling inside itself. Each row is built as a new view and measured with
     * an unspecified size. Example: three rows of 120 pixels and a 2-pixel divider give 360 + 2 ×
     * 2 = 364; an empty list gets 0, since Math.max keeps the divider count from going to -1.
     */
    public void fitListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // Does nothing when the list has no adapter yet.
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight+ (listView.getDividerHeight() * Math.max(0, listView.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Builds the dialog once and shows the same instance for power and volume rows. It closes on
     * the cancel button, an outside touch or back.
     */
    private void showCopyWeekdayDialog(int type) {
        if (copyWeekdayDialog == null) {
            copyWeekdayDialog = new Dialog(this);
            copyWeekdayDialog.setContentView(R.layout.dialog_copy_weekday);
            copyWeekdayDialog.setCanceledOnTouchOutside(true);
            copyWeekdayDialog.setCancelable(true);

            dialogCheckMon = (CheckBox) copyWeekdayDialog.findViewById(R.id.dialog_copy_check_mon);
            dialogCheckTue = (CheckBox) copyWeekdayDialog.findViewById(R.id.dialog_copy_check_tue);
            dialogCheckWed = (CheckBox) copyWeekdayDialog.findViewById(R.id.dialog_copy_check_wed);
            dialogCheckThu = (CheckBox) copyWeekdayDialog.findViewById(R.id.dialog_copy_check_thu);
            dialogCheckFri = (CheckBox) copyWeekdayDialog.findViewById(R.id.dialog_copy_check_fri);
            dialogCheckSat = (CheckBox) copyWeekdayDialog.findViewById(R.id.dialog_copy_check_sat);
            dialogCheckSun = (CheckBox) copyWeekdayDialog.findViewById(R.id.dialog_copy_check_sun);

            dialogCancelButton = (Button) copyWeekdayDialog.findViewById(R.id.dialog_copy_check_cancel);
            dialogOkButton = (Button) copyWeekdayDialog.findViewById(R.id.dialog_copy_check_ok);

            dialogCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copyWeekdayDialog.dismiss();
                }
            });

            dialogOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        copyWeekdayDialog.show();
    }
}
