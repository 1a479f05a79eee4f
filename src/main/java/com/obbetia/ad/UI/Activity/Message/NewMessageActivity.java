/*
 * Builds a scrolling text message from a form and previews it live before handing it on for
 * publishing. Every field, picker, seek bar and colour grid writes into one AdMessage and, where
 * it can, mirrors the change in a MarqueeTextView. The preview is only fully styled once content
 * is first typed and the debounced refresh runs; until then speed, font size and text colour are
 * only stored. Play time is picked in two steps, start then end, tracked by timeStage. Next
 * validates name, content and both times, then passes the message to PublishChooseDeviceActivity
 * and closes this screen.
 */
package com.obbetia.ad.UI.Activity.Message;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obbetia.ad.Model.AdMessage;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.Program.PublishChooseDeviceActivity;
import com.obbetia.ad.UI.PublishBaseActivity;
import com.obbetia.ad.UI.View.MarqueeTextView;
import com.obbetia.ad.UI.View.ThumbShowValueSeekBar;
import com.obbetia.ad.UI.View.TitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.OptionsPickerBuilder;
import unnamed.TimePickerBuilder;
import unnamed.OnPickerDismissListener;
import unnamed.OnOptionsSelectListener;
import unnamed.OnTimeSelectListener;
import unnamed.OptionsPickerView;
import unnamed.TimePickerView;
import unnamed.ThemeResources;
import unnamed.ElementSize;
import unnamed.VerticalPosition;
import unnamed.SpeedLevel;
import unnamed.ScheduleType;
import unnamed.ColorListAdapter;
import unnamed.ColorUtil;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;

public class NewMessageActivity extends PublishBaseActivity{
    /** CONSTANTS */
    private static final String TAG="NewMessageActivity";

    /** VIEWS */
    private MarqueeTextView preview;
    /**
     * Sized in initViews to four fifths of the saved screen width, at a 5:8 height-to-width ratio.
     */
    private RelativeLayout previewBody;
    private EditText nameEdit, contentEdit;
    private TextView playTimeView, positionView, speedView, fontSizeView;
    private Button nextButton;
    private ThumbShowValueSeekBar backAlphaBar;
    private RadioButton fontColorRadio, backColorRadio;
    private GridView colorGrid;
    private OptionsPickerView optionPicker;
    private TimePickerView startTimePicker, endTimePicker;

    /** VARIABLES */
    private int screenWidth, screenHeight;
    /**
     * Holds every choice made on this screen and is the object sent to the next screen. It is
     * created after initViews, so no listener may touch it during setup.
     */
    private AdMessage adMessage;
    private ColorListAdapter colorAdapter;
    /**
     * Created with the activity on the main thread, so posted refreshes run on the UI thread and
     * can touch views.
     */
    private Handler handler=new Handler();
    /**
     * Latest debounced content update. It stays set after the handler runs it, so Next may run it
     * again, which rewrites the same text.
     */
    private Runnable pendingRefresh;
    /**
     * False until refreshPreview first runs. Speed, font size and text colour changes are pushed
     * to the preview only when this is true.
     */
    private boolean previewInitialized=false;
    /**
     * Set by the row that opens the shared option picker. It is read both when the picker is
     * filled and again in its select callback.
     */
    private SettingType selectedSetting;
    // 0: text color, 1: background color
    private int colorTarget=0;
    // -1: idle, 0: choosing start time, 1: choosing end time
    private int timeStage=-1;
    /**
     * Filled once, when the option picker is first built. A picker index maps back to its enum
     * through the label at that index.
     */
    private List<String> positionItems=new ArrayList<>();
    private List<String> speedItems=new ArrayList<>();
    private List<String> sizeItems=new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message);
        // Views are wired before the message exists. This works because no listener fires during
        // setup; the seek bar's progress is set before its listener is attached.
        initViews();
        initDefaultMessage();

    }

    /**
     * Defaults match the labels and seek bar value shown in initViews. Colours are kept as
     * "rgb(r,g,b)" strings, which refreshPreview turns back into hex with ColorUtil.rgbToHex.
     */
    private void initDefaultMessage() {
        adMessage=new AdMessage();
        adMessage.setPosition(VerticalPosition.POSITION_TOP.getCode());
        adMessage.setSpeed(SpeedLevel.SPEED_SLOWLY.getCode());
        adMessage.setTextSize(ElementSize.SIZE_SMALL.getCode());
        adMessage.setBackAlpha(100);
        adMessage.setBackColor("rgb(0,0,0)");
        adMessage.setTextColor("rgb(255,255,255)");
    }

    private void initViews() {
        // Both sizes fall back to -1 when nothing is saved. With -1, the preview width becomes
        // -4/5, which Java truncates to 0.
        screenWidth= (int) SharedPrefsUtils.getSharedPreference(this, "defaultWidth",-1);
        screenHeight= (int) SharedPrefsUtils.getSharedPreference(this, "defaultHeight",-1);

        TitleBar mTitle = (TitleBar) findViewById(R.id.new_massage_title);
        mTitle.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View v) {
                NewMessageActivity.this.finish();
            }
        });
        previewBody = (RelativeLayout) findViewById(R.id.new_massage_preview_body);
        ViewGroup.LayoutParams LP = previewBody.getLayoutParams();
        // For a width of 1080, the preview is 864 wide and 540 high.
        LP.width = screenWidth * 4 / 5;
        LP.height = LP.width * 5 / 8;
        previewBody.setLayoutParams(LP);
        preview= (MarqueeTextView) findViewById(R.id.new_massage_preview);
        nameEdit= (EditText) findViewById(R.id.new_massage_name);
        contentEdit= (EditText) findViewById(R.id.new_massage_content);
        playTimeView= (TextView) findViewById(R.id.new_massage_play_time);
        positionView= (TextView) findViewById(R.id.new_massage_position);
        speedView= (TextView) findViewById(R.id.new_massage_speed);
        fontSizeView= (TextView) findViewById(R.id.new_massage_font_size);
        backAlphaBar= (ThumbShowValueSeekBar) findViewById(R.id.new_massage_back_alpha);
        fontColorRadio= (RadioButton) findViewById(R.id.new_massage_font_color);
        backColorRadio= (RadioButton) findViewById(R.id.new_massage_back_color);
        colorGrid= (GridView) findViewById(R.id.new_massage_color_wrap);
        nextButton= (Button) findViewById(R.id.new_massage_next);


        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Debounces typing. Each edit cancels the pending refresh, so content is stored
                // and the preview redrawn only after 300 ms without further edits. Next runs any
                // pending refresh before its checks.
                if (pendingRefresh != null) {
                    handler.removeCallbacks(pendingRefresh);
                }
                pendingRefresh = new Runnable() {
                    @Override
                    public void run() {
                        // s is the live Editable, so the text is read when the runnable runs, not
                        // when the key was pressed.
                        adMessage.setContent(s.toString());
                        refreshPreview();
                    }

                };
                handler.postDelayed(pendingRefresh, 300);
            }
        });
        // Initial labels mirror the defaults set in initDefaultMessage.
        positionView.setText(VerticalPosition.POSITION_TOP.getLabel());
        positionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSetting=SettingType.POSITION;
                showOptionPicker();
            }
        });
        speedView.setText(SpeedLevel.SPEED_SLOWLY.getLabel());
        speedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSetting=SettingType.SPEED;
                showOptionPicker();
            }
        });
        fontSizeView.setText(ElementSize.SIZE_SMALL.getLabel());
        fontSizeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSetting=SettingType.FONT_SIZE;
                showOptionPicker();
            }
        });
        playTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the two-step selection. onTimeSelected ignores picks while timeStage is
                // -1.
                timeStage=0;
                showStartTimePicker();
            }
        });
        backAlphaBar.setText("100");
        backAlphaBar.setProgress(100);
        backAlphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                backAlphaBar.setText(progress + "");
                adMessage.setBackAlpha(progress);
                // The stored value is on a 0–100 scale and is converted to a 0–255 drawable alpha.
                // For example, 50 gives 50*255/100 = 127.
                preview.getBackground().setAlpha(progress * 255 / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The two radio buttons choose which colour a grid tap changes. colorTarget starts at 0,
        // so the text colour is changed by default.
        fontColorRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    colorTarget = 0;
                }
            }
        });
        backColorRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    colorTarget = 1;
                }
            }
        });
        int gap = 37 * 2;
        // Eight columns share the width left after the gap. For example, (1080 - 74) / 8 = 125
        // pixels per column.
        int columnWidth = (screenWidth - gap) / 8;
        colorGrid.setColumnWidth(columnWidth);
        colorAdapter = new ColorListAdapter(this, columnWidth);
        colorGrid.setAdapter(colorAdapter);
        colorAdapter.setOnColorClickListener(new ColorListAdapter.OnColorClickListener() {
            @Override
            public void onColorClick(int position) {
                colorAdapter.notifyDataSetChanged();
                // The tapped position indexes ThemeResources.rgbColors. The message stores the
                // converted rgb string, while the preview parses the hex entry directly.
                String colorString= ColorUtil.hexToRgb(ThemeResources.rgbColors[position]);
                Log.e(TAG, colorString);
                if(colorTarget==1) {
                    adMessage.setBackColor(colorString);
                    preview.setBackgroundColor(Color.parseColor(ThemeResources.rgbColors[position]));
                    // Setting the background colour replaces the stored alpha, so the chosen
                    // transparency is applied again.
                    preview.getBackground().setAlpha((adMessage.getBackAlpha() * 255) / 100);
                }else{
                    adMessage.setTextColor(colorString);
                    // Before the preview is initialized, the colour is only stored in adMessage,
                    // which refreshPreview later hands to the preview as a whole.
                    if(previewInitialized){
                        preview.setMessageTextColor(colorString);
                    }
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flushes a refresh still waiting out its 300 ms, so text typed just before
                // tapping Next is checked and sent.
                if (pendingRefresh != null) {
                    handler.removeCallbacks(pendingRefresh);
                    pendingRefresh.run();
                    pendingRefresh = null;
                }
                // Checks run in order: name, content, then both times. Each failure shows a toast
                // and keeps the user on this screen.
                if(!nameEdit.getText().toString().trim().equals("")){
                    if(adMessage.getContent()==null||adMessage.getContent().equals("")){
                        ToastUtils.showShortToast("请输入消息内容");
                        return;
                    }
                    if(adMessage.getStartTime()==null||adMessage.getStartTime().equals("")||adMessage.getEndTime()==null||adMessage.getEndTime().equals("")){
                        ToastUtils.showShortToast("请选择消息播放时间");
                        return;
                    }
                    // The name is stored trimmed, and only at submit time.
                    adMessage.setName(nameEdit.getText().toString().trim());
                    Intent intent=new Intent(NewMessageActivity.this,PublishChooseDeviceActivity.class);
                    intent.putExtra("publishType",ScheduleType.TYPE_MESSAGE.getCode());
                    // Sent as an intent extra, so AdMessage must be Serializable or Parcelable for
                    // this to compile.
                    intent.putExtra("info",adMessage);
                    startActivity(intent);
                    // Finishing means going back from the device screen does not return to this
                    // form.
                    finish();
                }else{
                    ToastUtils.showShortToast("请输入消息名");
                }
            }
        });
    }

    /**
     * Built once, then reused on each tap. Its selection is routed to onTimeSelected, which reads
     * timeStage.
     */
    private void showStartTimePicker() {
        if (startTimePicker == null) {
            startTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View view) {
                    onTimeSelected(date);
                }
            })
                    .setType(new boolean[]{true, true, true, true, true, false})
                    .setCancelText("取消")
                    .setSubmitText("确定")
                    .setSubmitColor(getResources().getColor(R.color.light_blue))
                    .setOutsideCancelable(false)
                    .setCyclic(true)
                    .setTitleText("开始时间选择")
                    .setTitleColor(getResources().getColor(R.color.title_text_gray))
                    .setCenterLabel(false).build();
            startTimePicker.setOnDismissListener(new OnPickerDismissListener() {
                @Override
                public void onDismiss(Object o) {

                }
            });
        }
        // Every opening resets the wheels to 9:00 on the current day, whatever was picked before.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 00);
        startTimePicker.setDate(calendar);
        startTimePicker.show();
    }

    /**
     * Shared by both pickers. When timeStage is 0, it stores the start, moves to stage 1, closes
     * the start picker and opens the end picker. When timeStage is 1, it stores the end, returns
     * to -1 and shows "start 至 end". Times are formatted as "yyyy-MM-dd HH:mm".
     */
    private void onTimeSelected(Date date) {
        if(timeStage==-1){
            return;
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time=df.format(date);

        if(timeStage==0) {
            adMessage.setStartTime(time);
        }else{
            adMessage.setEndTime(time);
        }
        if(timeStage ==0){
            timeStage ++;
            startTimePicker.dismiss();
            showEndTimePicker();
            Log.e(TAG,"in open 2");
        }else{
            timeStage =-1;
            playTimeView.setText(adMessage.getStartTime()+ " 至 "+adMessage.getEndTime());
        }
    }

    /**
     * Mirrors showStartTimePicker with a separate instance, so the title can differ. It is opened
     * only from onTimeSelected after a start time is chosen.
     */
    private void showEndTimePicker() {
        if (endTimePicker == null) {
            endTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View view) {
                    onTimeSelected(date);
                }
            })
                    .setType(new boolean[]{true, true, true, true, true, false})
                    .setCancelText("取消")
                    .setSubmitText("确定")
                    .setSubmitColor(getResources().getColor(R.color.light_blue))
                    .setOutsideCancelable(false)
                    .setCyclic(true)
                    .setTitleText("结束时间选择")
                    .setTitleColor(getResources().getColor(R.color.title_text_gray))
                    .setCenterLabel(false).build();
            endTimePicker.setOnDismissListener(new OnPickerDismissListener() {
                @Override
                public void onDismiss(Object o) {

                }
            });
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 00);
        endTimePicker.setDate(calendar);
        endTimePicker.show();
    }

    /**
     * Runs only from the debounced content runnable. The first call hands the whole message to the
     * preview and applies the stored background colour and alpha. Later calls only replace the
     * text.
     */
    private void refreshPreview() {
        if (!previewInitialized) {
            previewInitialized = true;
            preview.setMessageProperty(adMessage);
            String rgb=ColorUtil.rgbToHex(adMessage.getBackColor());
            preview.setBackgroundColor(Color.parseColor(rgb));
            preview.getBackground().setAlpha((adMessage.getBackAlpha() * 255) / 100);
        }
        preview.setText(adMessage.getContent());
    }
    /**
     * Fresh layout params carry exactly one vertical rule, so the previous rule is dropped. Unlike
     * speed and size, this applies even before the preview is initialized.
     */
    private void applyPosition(VerticalPosition position){
        RelativeLayout.LayoutParams LP;
        LP=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        switch(position){
            case POSITION_TOP:
                LP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case POSITION_CENTER:
                LP.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
            case POSITION_BOTTOM:
                LP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
        }
        preview.setLayoutParams(LP);
    }
    /**
     * One picker serves position, speed and font size. The item lists are filled only on first
     * build, so reopening does not duplicate entries.
     */
    private void showOptionPicker(){
        if(optionPicker==null){
            positionItems.add(VerticalPosition.POSITION_TOP.getLabel());
            positionItems.add(VerticalPosition.POSITION_CENTER.getLabel());
            positionItems.add(VerticalPosition.POSITION_BOTTOM.getLabel());

            speedItems.add(SpeedLevel.SPEED_SLOWLY.getLabel());
            speedItems.add(SpeedLevel.SPEED_NORMAL.getLabel());
            speedItems.add(SpeedLevel.SPEED_FAST.getLabel());
            speedItems.add(SpeedLevel.SPEED_FASTER.getLabel());
            sizeItems.add(ElementSize.SIZE_SMALL.getLabel());
            sizeItems.add(ElementSize.SIZE_MIDDLE.getLabel());
            sizeItems.add(ElementSize.SIZE_BIG.getLabel());
            sizeItems.add(ElementSize.SIZE_BIGGER.getLabel());
            optionPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    switch (selectedSetting){
                        case POSITION:
                            // options1 indexes the list set for this setting, and fromLabel maps
                            // the label back to its enum. Labels must therefore be unique within
                            // each enum.
                            VerticalPosition position= VerticalPosition.fromLabel(positionItems.get(options1));
                            positionView.setText(position.getLabel());
                            adMessage.setPosition(position.getCode());
                            applyPosition(position);
                            break;
                        case SPEED:
                            SpeedLevel speedLevel= SpeedLevel.fromLabel(speedItems.get(options1));
                            speedView.setText(speedLevel.getLabel());
                            adMessage.setSpeed(speedLevel.getCode());
                            if(previewInitialized)
                                preview.setMessageSpeed(adMessage.getSpeed());
                            break;
                        case FONT_SIZE:
                            ElementSize size= ElementSize.fromLabel(sizeItems.get(options1));
                            fontSizeView.setText(size.getLabel());
                            adMessage.setTextSize(size.getCode());
                            if(previewInitialized)
                                preview.setMessageFontSize(adMessage.getTextSize());
                            break;
                    }
                }

            }).setCancelText("取消")
                    .setSubmitText("确定")
                    .setSubmitColor(getResources().getColor(R.color.light_blue))
                    .setOutsideCancelable(false)
                    .setTitleColor(getResources().getColor(R.color.title_text_gray))
                    .setLineSpacingMultiplier(2f).setCenterLabel(false).build();
        }
        // Before each show, the picker is reloaded with the list and title for the row that was
        // tapped.
        switch (selectedSetting){
            case POSITION:
                optionPicker.setPicker(positionItems);
                optionPicker.setTitleText("消息位置选择");
                break;
            case SPEED:
                optionPicker.setPicker(speedItems);
                optionPicker.setTitleText("消息速度选择");
                break;
            case FONT_SIZE:
                optionPicker.setPicker(sizeItems);
                optionPicker.setTitleText("字体大小选择");
                break;
        }
        optionPicker.show();
    }
    /**
     * Identifies which row opened the shared option picker, so one callback can handle all three.
     */
    enum SettingType{
        POSITION,
        SPEED,
        FONT_SIZE
    }
}
