/*
 * Edits a list of screenshot time rows for a terminal. Each row holds an "HH:mm" time and a switch
 * status. TimeSlotScreenshotAdapter reports delete and time clicks by position. These set
 * selectedPosition or deletePosition, and the activity then opens one shared time picker or
 * removes the row. Every change goes to the shared settings list and is followed by
 * notifyDataSetChanged.
 */
package com.obbetia.ad.UI.Activity.Terminal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obbetia.ad.Model.AdScreenshotSetting;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.OnPickerDismissListener;
import unnamed.OnTimeSelectListener;
import unnamed.TimePickerBuilder;
import unnamed.TimePickerView;
import unnamed.TimeSlotScreenshotAdapter;

public class TerminalScreenshotSettingActivity extends BaseActivity {
    private static final String TAG = "TerminalScreenshotSettingActivity";

    private ImageButton backButton;
    private Button saveButton;
    private ListView listView;
    private LinearLayout addTimeLayout;

    private List<AdScreenshotSetting> settings;
    private TimeSlotScreenshotAdapter adapter;
    private TimePickerView timePicker;

    /**
     * Both are -1 when idle; selectedPosition stays set while the picker is open and is cleared by
     * the picker's dismiss listener.
     */
    private int selectedPosition = -1, deletePosition = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_screenshot_setting);
        initViews();
        initAdapter();
        // Seeds one row so the list starts with a 09:00 entry.
        addSetting();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.screenshot_setting_back);
        saveButton = (Button) findViewById(R.id.screenshot_setting_save);
        listView = (ListView) findViewById(R.id.screenshot_setting_wrap);
        addTimeLayout = (LinearLayout) findViewById(R.id.screenshot_setting_add_time);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        addTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSetting();
            }
        });
    }

    private void initAdapter() {
        settings = new ArrayList<>();
        adapter = new TimeSlotScreenshotAdapter(this, settings);
        listView.setAdapter(adapter);
        adapter.setOnAdapterOperateListener(new TimeSlotScreenshotAdapter.TimeSlotListener() {
            @Override
            public void onDelete(int position) {
                deletePosition = position;
                deleteSetting();
            }

            @Override
            public void onTimeClick(int position) {
                selectedPosition = position;
                showTimePicker();
            }
        });
    }

    /**
     * New rows default to "09:00", the same time the picker opens at, with switch_status 1.
     */
    private void addSetting() {
        AdScreenshotSetting setting = new AdScreenshotSetting();
        setting.setTime("09:00");
        setting.setSwitch_status(1);
        settings.add(setting);
        adapter.notifyDataSetChanged();
    }

    /**
     * The guard skips removal when no position is pending, and deletePosition is reset after
     * removal.
     */
    private void deleteSetting() {
        if (deletePosition == -1) {return;}
        settings.remove(deletePosition);
        adapter.notifyDataSetChanged();
        deletePosition = -1;
    }

    private void showTimePicker() {
        if (timePicker == null) {
            timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    //第一选择器选择后
                    onTimeSelected(date);
                }
            })
                    .setType(new boolean[]{false, false, false, true, true, false})
                    .setCancelText("取消").setSubmitText("确定").setSubmitColor(getResources().getColor(R.color.light_blue))
                    .setTitleText("时间选择").setOutsideCancelable(false).setCyclic(true).setTitleColor(getResources().getColor(R.color.title_text_gray)).setCenterLabel(false)
                    .build();
            // Clearing the position on dismiss makes a later result with no row clicked a no-op in
            // onTimeSelected.
            timePicker.setOnDismissListener(new OnPickerDismissListener() {
                @Override
                public void onDismiss(Object o) {
                    selectedPosition = -1;
                }
            });
        }
        // The picker always opens at 09:00 today, not at the row's current time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY,9);
        calendar.set(Calendar.MINUTE,0);
        timePicker.setDate(calendar);
        timePicker.show();
    }
    /**
     * Writes the picked time as "HH:mm" to the selected row: a pick of 7:05 pm becomes "19:05".
     */
    private void onTimeSelected(Date date) {
        if (selectedPosition == -1) {return;}
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        String time = dateFormat.format(date);
        settings.get(selectedPosition).setTime(time);
        adapter.notifyDataSetChanged();
    }
}
