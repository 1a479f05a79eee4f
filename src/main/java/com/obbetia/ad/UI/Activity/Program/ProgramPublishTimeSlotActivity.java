/*
 * Edits the daily time slots of one play unit received from the calling screen, one weekday at a
 * time, and returns the edited unit. The unit, its list position and a works ID arrive as intent
 * extras. The weekday radio buttons load the chosen day's slots into a working list shown by the
 * adapter, and each add, delete or time edit writes that list back into the unit's entry for the
 * current weekday. A slot's time is set in two steps, start picker then end picker, tracked by
 * editIndex, editStep and startDate, and the order and overlap checks run on the end choice.
 */
package com.obbetia.ad.UI.Activity.Program;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import com.obbetia.ad.Model.AdWorks.AdWorks;
import com.obbetia.ad.Model.PlayPlan.AdPerDay;
import com.obbetia.ad.Model.PlayPlan.AdPlanDate;
import com.obbetia.ad.Model.PlayPlan.AdPlanTime;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.TitleBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import unnamed.PlanTimeAdapter3;
import unnamed.ToastUtils;
import unnamed.OnPickerDismissListener;
import unnamed.OnTimeSelectListener;
import unnamed.TimePickerBuilder;
import unnamed.TimePickerView;

/**
 * ProgramPublishTimeSlotActivity
 * 设置时间段播放
 */
public class ProgramPublishTimeSlotActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private final static String logTag = "ProgramPublishTimeSlotActivity";
    private AdPlanDate planDate; //播放单元
    private int slotPosition; //播放单元在列表的位置
    private long worksId; //作品ID

    private RadioButton monRadio;
    private RadioButton tueRadio;
    private RadioButton wedRadio;
    private RadioButton thuRadio;
    private RadioButton friRadio;
    private RadioButton satRadio;
    private RadioButton sunRadio;
    /**
     * Zero-based weekday index, Monday 0 through Sunday 6; it indexes the per-day list directly,
     * while the unit itself stores the day one-based.
     */
    private int currentWeekday; //当前选择的周

    private ListView timeSlotList;
    private PlanTimeAdapter3 timeSlotAdapter;
    /**
     * Working copy of the selected day's slots; selectWeekday replaces it with a new list, so the
     * adapter has to be rebuilt each time.
     */
    private List<AdPlanTime> timeSlots = new ArrayList<>(); //时间段列表
    private Button addTimeButton;

    /**
     * Both pickers are built lazily on first use and then reused for later edits.
     */
    private TimePickerView startPicker;
    private TimePickerView endPicker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_publish_time);

        /*获取传入的播放单元*/
        Bundle extras = getIntent().getExtras();
        // The caller must supply all three extras; planDate is used without a null check
        // everywhere below.
        planDate = (AdPlanDate) extras.getSerializable("data");
        slotPosition = extras.getInt("position");
        worksId = extras.getLong("worksId");
        // Logs the per-day list size, or fixed text when that list is null.
        Log.e(logTag, planDate.getPerDayDetailList()!=null?"" + planDate.getPerDayDetailList().size():"123123123");

        /* 初始化控件 */
        initViews();
        setupAdapter();
    }

    /*初始化控件*/
    private void initViews() {
       TitleBar title = (TitleBar) findViewById(R.id.program_publish_time_title);
        // Back leaves without setResult, so the caller gets the default cancelled result and none
        // of the edits.
        title.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setOnRightTextClickListener(new TitleBar.OnRightTextClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });
        // Shows the unit's position one-based, so position 0 is titled with 1.
        title.setTitleText(getResources().getText(R.string.program_publish_date_slot) + "" + (slotPosition+1));
        monRadio = (RadioButton) findViewById(R.id.program_publish_list_mon);
        tueRadio = (RadioButton) findViewById(R.id.program_publish_list_tue);
        wedRadio = (RadioButton) findViewById(R.id.program_publish_list_wen);
        thuRadio = (RadioButton) findViewById(R.id.program_publish_list_thu);
        friRadio = (RadioButton) findViewById(R.id.program_publish_list_fri);
        satRadio = (RadioButton) findViewById(R.id.program_publish_list_sat);
        sunRadio = (RadioButton) findViewById(R.id.program_publish_list_sun);
        timeSlotList = (ListView) findViewById(R.id.program_publish_list_time_slot_wrap);
        addTimeButton = (Button) findViewById(R.id.program_publish_list_add_time);

        // Checked before the listeners are attached, so this does not fire onCheckedChanged;
        // Monday is loaded explicitly just below.
        monRadio.setChecked(true);
        monRadio.setOnCheckedChangeListener(this);
        tueRadio.setOnCheckedChangeListener(this);
        wedRadio.setOnCheckedChangeListener(this);
        thuRadio.setOnCheckedChangeListener(this);
        friRadio.setOnCheckedChangeListener(this);
        satRadio.setOnCheckedChangeListener(this);
        sunRadio.setOnCheckedChangeListener(this);
        addTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addTimeSlot();
            }
        });

        if (planDate.getPerDayDetailList().size() > 0)
            timeSlots.addAll(planDate.getPerDayDetailList().get(0).getPlanTimeWorksInfoList());
        // Loads Monday into the working list, builds the adapter and records day 0 in both the
        // activity and the unit.
        selectWeekday(0);
    }

    /*保存并退出*/
    private void saveAndFinish() {
        // Checks every day, not only the visible one; one slot with a missing start or end aborts
        // the save and keeps the screen open.
        int slotCount = 0;
        Iterator<AdPerDay> perDayIterator = planDate.getPerDayDetailList().iterator();
        while (perDayIterator.hasNext()) {
            AdPerDay perDay = perDayIterator.next();
            Iterator<AdPlanTime> timeIterator = perDay.getPlanTimeWorksInfoList().iterator();
            while (timeIterator.hasNext()) {
                AdPlanTime time = timeIterator.next();
                if (TextUtils.isEmpty(time.getStartTime()) || TextUtils.isEmpty(time.getEndTime())) {
                    ToastUtils.showShortToast("有时间段未选择时间，请补充完整再继续");
                    return;
                } else {
                    slotCount++;
                }
            }
        }
        // Only ever set to true here; a unit with no slots on any day keeps its previous flag.
        if (slotCount > 0) {
            planDate.setChooseTimeSlot(true);
        }

        /*回传播放单元数据*/
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", planDate);
        bundle.putInt("position", slotPosition);
        intent.putExtras(bundle);
        // The caller identifies this result by code 1002 and puts the unit back at the returned
        // position.
        setResult(1002, intent);
        finish();
    }

    /*设置列表适配器*/
    private void setupAdapter() {
        // Bound to the current timeSlots object, which is why selectWeekday calls this again after
        // replacing the list.
        timeSlotAdapter = new PlanTimeAdapter3(this, timeSlots);
        timeSlotAdapter.setOnItemOperateListener(new PlanTimeAdapter3.PlanTimeOperateListener() {
            @Override
            public void onDeleteClick(int position) {
                removeTimeSlot(position);
            }

            @Override
            public void onTimeClick(int position) {
                // Tapping a slot's time always restarts editing at the start step, discarding any
                // earlier unfinished edit.
                editIndex = position;
                editStep = 0;
                showStartPicker();
            }
        });
        timeSlotList.setAdapter(timeSlotAdapter);

    }

    /*新增时间段*/
    private void addTimeSlot(){
        // A new slot starts with no times, so saving is blocked until both are picked; its works
        // list holds a single entry carrying only worksId.
        AdPlanTime slot = new AdPlanTime();
        slot.setStartTime(null);
        slot.setEndTime(null);
        slot.setWorks(null);
        List<AdWorks> wkList = new ArrayList<AdWorks>();
        AdWorks works = new AdWorks();
        works.setId(worksId);
        wkList.add(works);
        slot.setWorks(wkList);

        timeSlots.add(slot);
        timeSlotAdapter.notifyDataSetChanged();
        AdPerDay perDay = new AdPerDay();
        perDay.setWeekday(currentWeekday + 1);
        perDay.setPlanTimeWorksInfoList(timeSlots);
        // Requires the per-day list to hold an entry at currentWeekday; get throws for a missing
        // index.
        planDate.getPerDayDetailList().get(currentWeekday).setPlanTimeWorksInfoList(timeSlots);
    }

    /*删除时间段*/
    private void removeTimeSlot(int index){
        // The index comes from the adapter row, which matches timeSlots because the adapter wraps
        // this same list.
        timeSlots.remove(index);
        timeSlotAdapter.notifyDataSetChanged();
        // Writes the shortened list back so the deletion reaches the unit that is returned on
        // save.
        planDate.getPerDayDetailList().get(currentWeekday).setPlanTimeWorksInfoList(timeSlots);
    }

    /*选取周*/
    private void selectWeekday(int weekday){
        // Logged before currentWeekday is updated, so it shows the previous and the new day.
        Log.e(logTag, "currentWeekDay=" + currentWeekday + "weekday"+weekday );
        // Stored one-based, e.g. Wednesday (index 2) is stored as 3.
        planDate.setCurrentWeekday(weekday + 1);
        timeSlots = new ArrayList<>();
        if (planDate.getPerDayDetailList().size() > 0)
            timeSlots.addAll(planDate.getPerDayDetailList().get(weekday).getPlanTimeWorksInfoList());
        setupAdapter();
        // Updated last, so everything above still sees the previously selected day.
        currentWeekday = weekday;
    }

    @Override
    public void onCheckedChanged(CompoundButton radioButton, boolean b) {
        switch (radioButton.getId()) {
            case R.id.program_publish_list_mon:
                // Only the newly checked button triggers a load; the unchecked event (b false) of
                // the previous button is ignored.
                if (b) {
                    selectWeekday(0);
                }
                break;
            case R.id.program_publish_list_tue:
                if (b) {
                    selectWeekday(1);
                }
                break;
            case R.id.program_publish_list_wen:
                if (b) {
                    selectWeekday(2);
                }
                break;
            case R.id.program_publish_list_thu:
                if (b) {
                    selectWeekday(3);
                }
                break;
            case R.id.program_publish_list_fri:
                if (b) {
                    selectWeekday(4);
                }
                break;
            case R.id.program_publish_list_sat:
                if (b) {
                    selectWeekday(5);
                }
                break;
            case R.id.program_publish_list_sun:
                if (b) {
                    selectWeekday(6);
                }
                break;
        }
    }

    /**
     * Row in timeSlots being edited, or -1 when no edit is in progress.
     */
    private int editIndex = -1;
    private int editStep = -1; // 0: 选择开始时间, 1: 选择结束时间
    /**
     * Start time kept from the first picker until the end time is chosen; the end picker opens on
     * it.
     */
    private Date startDate;
    private void showStartPicker(){
        // The start and end pickers differ only in title and in the time they open on; both report
        // to onTimeSelected.
        if (startPicker == null) {
            startPicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    onTimeSelected(date);
                }
            }).setType(new boolean[]{false, false, false, true, true, false})
                    .setCancelText("取消").setSubmitText("确定").setSubmitColor(getResources().getColor(R.color.light_blue)).setOutsideCancelable(false)
                    .setCyclic(true).setTitleText("开始时间选择").setTitleColor(getResources().getColor(R.color.title_text_gray)).setCenterLabel(false)
                    .build();
            startPicker.setOnDismissListener(new OnPickerDismissListener() {
                @Override
                public void onDismiss(Object view) {

                }
            });
        }
        // The start picker opens at 09:00 of the current day on every edit, not at the slot's
        // stored time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 0);
        startPicker.setDate(calendar);
        startPicker.show();
    }

    private void showEndPicker(){
        if (endPicker == null) {
            endPicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    onTimeSelected(date);
                }
            }).setType(new boolean[]{false, false, false, true, true, false})
                    .setCancelText("取消").setSubmitText("确定").setSubmitColor(getResources().getColor(R.color.light_blue)).setOutsideCancelable(false)
                    .setCyclic(true).setTitleText("结束时间选择").setTitleColor(getResources().getColor(R.color.title_text_gray)).setCenterLabel(false)
                    .build();
            endPicker.setOnDismissListener(new OnPickerDismissListener() {
                @Override
                public void onDismiss(Object view) {

                }
            });
        }
        Calendar calendar = Calendar.getInstance();
        // Requires startDate to be set, which onTimeSelected does on the start step before opening
        // this picker.
        calendar.setTime(startDate);
        endPicker.setDate(calendar);
        endPicker.show();
    }

    private void onTimeSelected(Date date){
        // Ignores a selection when no row is being edited.
        if (editIndex == -1 || editStep == -1) return;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String time = format.format(date);
        // The start step only records the date; the slot's strings are not changed until the end
        // step succeeds.
        if (editStep == 0) {
            startDate = date;
        } else {
            // Compares full Date values, and equal times pass, e.g. start 09:00 and end 09:00 is
            // accepted; end 08:30 after start 09:00 clears both times of the slot.
            if (date.compareTo(startDate) < 0) {
                ToastUtils.showShortToast("时间选择错误，结束时间不能小于开始时间,请重新选择");
                timeSlots.get(editIndex).setStartTime(null);
                timeSlots.get(editIndex).setEndTime(null);
            } else {
                // Both strings are written before the overlap check because hasOverlap reads the
                // slot's stored times.
                timeSlots.get(editIndex).setStartTime(format.format(startDate));
                timeSlots.get(editIndex).setEndTime(time);
                /*检测是否有时间段重叠*/
                if (hasOverlap(editIndex)) {
                    ToastUtils.showShortToast("时间选择错误，时间段重叠，请重新选择");
                    timeSlots.get(editIndex).setStartTime(null);
                    timeSlots.get(editIndex).setEndTime(null);
                }
            }

        }
        // Writes back even on the start step, where nothing has changed yet.
        planDate.getPerDayDetailList().get(currentWeekday).setPlanTimeWorksInfoList(timeSlots);
        timeSlotAdapter.notifyDataSetChanged();
        // The start step hands over to the end picker; the end step resets all three edit fields
        // so a stray picker callback is ignored.
        if (editStep == 0) {
            editStep = 1;
            startPicker.dismiss();
            showEndPicker();
        } else {
            editIndex = -1;
            editStep = -1;
            startDate = null;
        }
    }

    /*检测是否有时间重叠*/
    private boolean hasOverlap(int index){
        // One slot alone can never overlap anything.
        if(timeSlots.size() < 2) return false;
        // A slot without both times is not checked against the others.
        if ((timeSlots.get(index).getStartTime() == null) || (timeSlots.get(index).getEndTime() == null)) return false;
        int i = 0;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        try {
            Date start = format.parse(timeSlots.get(index).getStartTime());
            Date end = format.parse(timeSlots.get(index).getEndTime());
            for (AdPlanTime pt:timeSlots) {
                // The counter tracks each slot's index so the edited slot is not compared with
                // itself.
                if((i++) == index) continue;
                String storeStart = pt.getStartTime();
                String storeEnd = pt.getEndTime();
                if (TextUtils.isEmpty(storeStart) || TextUtils.isEmpty(storeEnd)) continue;
                Date storeStartDate = format.parse(storeStart);
                Date storeEndDate = format.parse(storeEnd);
                // Treats intervals as closed, so touching slots count as overlapping: 09:00–10:00
                // against 10:00–11:00 gives 10:00 <= 10:00 and 11:00 >= 10:00, returning true.
                if ((start.compareTo(storeEndDate) <= 0) && (end.compareTo(storeStartDate) >= 0))
                    return true;
            }
        } catch (ParseException e) {
            // A stored time that does not parse as HH:mm is reported as an overlap, so the new
            // times are cleared.
            e.printStackTrace();
            return true;
        }

        return false;
    }
}
