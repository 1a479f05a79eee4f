/*
 * Lets the user edit a list of port-setting rows for a terminal under one of three modes: closed,
 * timing or rotate. The radio buttons call setMode, which shows either a closed-mode tip or the
 * row list with its add control, and sets the adapter's rotateSeparateVisible flag. Row callbacks
 * from PortSettingAdapter drive two flows. The time flow chains a start picker into an end picker,
 * tracked by pendingPosition and pickerStage. The port flow opens a checkbox dialog for the row at
 * editPosition. Every edit changes the shared settings list in place and then refreshes the
 * adapter.
 */
package com.obbetia.ad.UI.Activity.Terminal;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obbetia.ad.Model.AdPortSetting;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.OnPickerDismissListener;
import unnamed.OnTimeSelectListener;
import unnamed.PortSettingAdapter;
import unnamed.TimePickerBuilder;
import unnamed.TimePickerView;

public class TerminalPortSettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "TerminalPortSettingActivity";

    private ImageButton backButton;
    private Button saveButton;
    private RadioGroup chooseGroup;
    private RadioButton closeRadio, timingRadio, rotateRadio;
    private TextView closeTips;
    private ListView listView;
    private LinearLayout addTimeLayout;

    /**
     * Backing list handed to the adapter by reference, so each position the adapter reports
     * indexes straight into this list and each change here needs notifyDataSetChanged to show.
     */
    private List<AdPortSetting> settings;
    private PortSettingAdapter adapter;
    /**
     * Both pickers are built on first use and reused on later opens, so their listeners and
     * styling are set only once.
     */
    private TimePickerView startTimePicker, endTimePicker;
    private Dialog portDialog;

    private CheckBox cooCheck, hdmiCheck, vgaCheck, avCheck;
    private Button dialogCancelButton, dialogOkButton;

    //time select
    private int pendingPosition = -1;
    /**
     * Together with pendingPosition this forms a small state machine: -1 means no time pick is in
     * progress, 0 waits for the start time and 1 waits for the end time.
     */
    private int pickerStage = -1;
    /**
     * Row edited by the port dialog; both dialog buttons put it back to -1 when they close the
     * dialog.
     */
    private int editPosition = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_port_setting);
        // Views must exist before initAdapter, because the adapter is attached to listView.
        initViews();
        initAdapter();
        // Starts in closed mode to match closeRadio, which initViews checks; this call hides the
        // list and shows the tip.
        setMode(0);
        // Seeds the list with one empty row so the list is not blank when the user switches to
        // timing or rotate mode.
        addSetting();
    }


    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.port_setting_back);
        backButton.setOnClickListener(this);
        saveButton = (Button) findViewById(R.id.port_setting_save);
        saveButton.setOnClickListener(this);

        chooseGroup = (RadioGroup) findViewById(R.id.port_setting_choose);
        closeRadio = (RadioButton) findViewById(R.id.port_setting_choose_close);
        timingRadio = (RadioButton) findViewById(R.id.port_setting_choose_timing);
        rotateRadio = (RadioButton) findViewById(R.id.port_setting_choose_rotate);

        // Checked before any listener is attached, so setMode is not run here while the adapter is
        // still null.
        closeRadio.setChecked(true);
        closeRadio.setTextColor(Color.WHITE);

        // Each radio listener also fires on uncheck, when the group clears it, and only restores
        // the grey text then; setMode runs only for the newly checked button.
        closeRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    closeRadio.setTextColor(Color.WHITE);
                    setMode(0);
                } else {
                    closeRadio.setTextColor(getResources().getColor(R.color.light_gray_text));
                }
            }
        });
        timingRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    timingRadio.setTextColor(Color.WHITE);
                    setMode(1);
                } else {
                    timingRadio.setTextColor(getResources().getColor(R.color.light_gray_text));
                }
            }
        });
        rotateRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    rotateRadio.setTextColor(Color.WHITE);
                    setMode(2);
                } else {
                    rotateRadio.setTextColor(getResources().getColor(R.color.light_gray_text));
                }
            }
        });
        closeTips = (TextView) findViewById(R.id.port_setting_close_tips);

        listView = (ListView) findViewById(R.id.port_setting_wrap);
        addTimeLayout = (LinearLayout) findViewById(R.id.port_setting_add_time);
        addTimeLayout.setOnClickListener(this);
    }

    private void initAdapter() {
        settings = new ArrayList<>();
        adapter = new PortSettingAdapter(this, settings);
        listView.setAdapter(adapter);
        // Each callback receives the row's position in settings.
        adapter.setOnPortSettingOperateListener(new PortSettingAdapter.PortSettingListener() {
            @Override
            public void onSwitchChanged(boolean isOpen, int position) {

            }

            @Override
            public void onTimeClick(int position) {
                pendingPosition = position;
                // Stage 0 tells onTimeSelected that the first result is the start time.
                pickerStage = 0;
                showStartTimePicker();
            }

            @Override
            public void onDeleteClick(int position) {
                removeSetting(position);
            }

            @Override
            public void onPortClick(int position) {
                editPosition = position;
                showPortDialog();
            }
        });
    }

    private void showStartTimePicker() {
        // Built once; the same callback serves both pickers, and pickerStage tells them apart.
        if (startTimePicker == null) {
            startTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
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
            startTimePicker.setOnDismissListener(new OnPickerDismissListener() {
                @Override
                public void onDismiss(Object o) {

                }
            });
        }
        // Each open starts the wheel at 09:00 today, not at the row's stored time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY,9);
        calendar.set(Calendar.MINUTE,0);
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
            })
                    .setType(new boolean[]{false, false, false, true, true, false})
                    .setCancelText("取消").setSubmitText("确定").setSubmitColor(getResources().getColor(R.color.light_blue))
                    .setTitleText("时间选择").setOutsideCancelable(false).setCyclic(true).setTitleColor(getResources().getColor(R.color.title_text_gray)).setCenterLabel(false)
                    .build();
            endTimePicker.setOnDismissListener(new OnPickerDismissListener() {
                @Override
                public void onDismiss(Object o) {

                }
            });
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY,9);
        calendar.set(Calendar.MINUTE,0);
        endTimePicker.setDate(calendar);
        endTimePicker.show();
    }

    /**
     * Formats the picked time as "HH:mm" and writes it to the row at pendingPosition: for example,
     * 14:30 with pickerStage 0 sets start_time "14:30" and then opens the end picker, and the next
     * pick sets end_time and clears the state.
     */
    private void onTimeSelected(Date date) {
        // Ignores a result that arrives when no row is waiting.
        if (pendingPosition == -1 || pickerStage == -1) {return;}
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        String time = dateFormat.format(date);
        if (pickerStage == 0) {
            settings.get(pendingPosition).setStart_time(time);
        } else {
            settings.get(pendingPosition).setEnd_time(time);
        }
        adapter.notifyDataSetChanged();
        // Stage moves to 1 before the end picker opens, so its result goes to end_time.
        if (pickerStage == 0) {
            // start time chosen, now ask for the end time
            pickerStage = 1;
            startTimePicker.dismiss();
            showEndTimePicker();
            Log.e(TAG, "in open 2");
        } else {
            // Ends the flow, so any later picker result is dropped by the guard above.
            pendingPosition = -1;
            pickerStage = -1;
        }
    }

    /**
     * 0 is closed, 1 is timing and 2 is rotate; any other value changes nothing.
     */
    private void setMode(int mode) {
        switch (mode) {
            case 0:
                listView.setVisibility(View.GONE);
                closeTips.setVisibility(View.VISIBLE);
                addTimeLayout.setVisibility(View.GONE);
                break;
            case 1:
                listView.setVisibility(View.VISIBLE);
                closeTips.setVisibility(View.GONE);
                addTimeLayout.setVisibility(View.VISIBLE);
                // On entering timing mode, each row's port choices go back to their defaults,
                // because timing mode allows only one port per row.
                resetChoices();
                // This flag also decides, in the port dialog, whether checking one box clears the
                // others.
                adapter.rotateSeparateVisible = false;
                adapter.notifyDataSetChanged();
                break;
            case 2:
                listView.setVisibility(View.VISIBLE);
                closeTips.setVisibility(View.GONE);
                addTimeLayout.setVisibility(View.VISIBLE);
                adapter.rotateSeparateVisible = true;
                adapter.notifyDataSetChanged();
                break;
            default:break;
        }
    }

    /**
     * Calls setDefultChoose on every row and then redraws.
     */
    private void resetChoices() {
        for (int i=0; i<settings.size(); i++) {
            settings.get(i).setDefultChoose();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A new row has no start or end time, default port choices, switch_status 1 and
     * rotate_separate 0.
     */
    private void addSetting() {
        AdPortSetting portSetting = new AdPortSetting();
        portSetting.setStart_time(null);
        portSetting.setEnd_time(null);
        portSetting.setDefultChoose();
        portSetting.setSwitch_status(1);
        portSetting.setRotate_separate(0);
        settings.add(portSetting);
        adapter.notifyDataSetChanged();
    }

    /**
     * The position comes straight from the adapter and is not checked against the size.
     */
    private void removeSetting(int position) {
        settings.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.port_setting_back:
                finish();
                break;
            case R.id.port_setting_save:
                break;
            case R.id.port_setting_add_time:
                addSetting();
                break;
            default:break;
        }
    }

    /**
     * Builds the dialog and wires its checkboxes only on the first call, then loads the chosen
     * ports of the row at editPosition each time it opens.
     */
    private void showPortDialog() {
        if (portDialog == null) {
            portDialog = new Dialog(this, R.style.Dialog);
            portDialog.setContentView(R.layout.dialog_port);
            portDialog.setCanceledOnTouchOutside(true);
            portDialog.setCancelable(true);

            cooCheck = (CheckBox) portDialog.findViewById(R.id.dialog_port_check_coo);
            hdmiCheck = (CheckBox) portDialog.findViewById(R.id.dialog_port_check_HDMI);
            vgaCheck = (CheckBox) portDialog.findViewById(R.id.dialog_port_check_VGA);
            avCheck = (CheckBox) portDialog.findViewById(R.id.dialog_port_check_AV);

            dialogCancelButton = (Button) portDialog.findViewById(R.id.dialog_port_check_cancel);
            dialogOkButton = (Button) portDialog.findViewById(R.id.dialog_port_check_ok);

            dialogCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    portDialog.dismiss();
                    editPosition = -1;
                }
            });
            dialogOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The OK button copies the four checkbox states into the row; the set call
                    // stores the same object back at its index.
                    AdPortSetting setting = settings.get(editPosition);
                    setting.setCooChoose(cooCheck.isChecked());
                    setting.setHDMIChoose(hdmiCheck.isChecked());
                    setting.setVAGChoose(vgaCheck.isChecked());
                    setting.setAVChoose(avCheck.isChecked());
                    settings.set(editPosition, setting);
                    adapter.notifyDataSetChanged();
                    portDialog.dismiss();
                    editPosition = -1;
                }
            });

            // Outside rotate mode the four boxes act as a single choice: checking one unchecks the
            // other three. In rotate mode any mix is allowed.
            cooCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (!adapter.rotateSeparateVisible && b) {
                        hdmiCheck.setChecked(false);
                        vgaCheck.setChecked(false);
                        avCheck.setChecked(false);
                    }
                }
            });
            hdmiCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (!adapter.rotateSeparateVisible && b) {
                        cooCheck.setChecked(false);
                        vgaCheck.setChecked(false);
                        avCheck.setChecked(false);
                    }
                }
            });
            vgaCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (!adapter.rotateSeparateVisible && b) {
                        hdmiCheck.setChecked(false);
                        cooCheck.setChecked(false);
                        avCheck.setChecked(false);
                    }
                }
            });
            avCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (!adapter.rotateSeparateVisible && b) {
                        hdmiCheck.setChecked(false);
                        vgaCheck.setChecked(false);
                        cooCheck.setChecked(false);
                    }
                }
            });
        }

        // These setChecked calls also fire the listeners above, so outside rotate mode a row with
        // several stored choices shows only the last one set.
        AdPortSetting setting = settings.get(editPosition);
        cooCheck.setChecked(setting.isCooChoose());
        hdmiCheck.setChecked(setting.isHDMIChoose());
        vgaCheck.setChecked(setting.isVAGChoose());
        avCheck.setChecked(setting.isAVChoose());
        portDialog.show();
    }
}
