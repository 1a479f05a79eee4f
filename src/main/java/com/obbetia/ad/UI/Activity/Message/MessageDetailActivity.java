/*
 * Shows one ad message's settings as text and colour swatches, plus a live preview sized from a
 * stored screen width. onCreate finds the views first. It then takes the message from the intent's
 * serializable "data" extra, or in mode 1 from a built-in test message that also brings up the
 * pass and refuse buttons. bindDetails fills the text fields and places the preview, then
 * bindPreview styles it, so both need message to be set first.
 */
package com.obbetia.ad.UI.Activity.Message;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obbetia.ad.Model.AdMessage;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.MarqueeTextView;
import com.obbetia.ad.UI.View.TitleBar;

import unnamed.ColorUtil;
import unnamed.CommonUtils;
import unnamed.DensityUtil;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;

public class MessageDetailActivity extends BaseActivity {
    private static final String TAG = MessageActivity.class.getSimpleName();
    private RelativeLayout previewBody;
    private MarqueeTextView previewText;

    private TextView nameText;
    private TextView contentText;
    private TextView positionText;
    private TextView speedText;
    private TextView fontSizeText;
    private TextView backAlphaText;
    private TextView playTimeText;
    private View fontColorView;
    private View backColorView;
    private ListView terminalList;
    private ScrollView scrollView;

    private int defaultWidth;
    private int defaultHeight;

    private AdMessage message;
    private int mode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        initViews();
        // A missing "mode" extra reads as 0, the value the list screen sends, so any mode other
        // than 1 expects a "data" extra.
        mode = getIntent().getIntExtra("mode", 0);
        if (mode == 1) {
            //消息审核
            message = createTestMessage();
            showAuditButtons();
        } else {
            message = (AdMessage) getIntent().getSerializableExtra("data");
        }
        bindDetails();
        bindPreview();
        //终端列表

        initTerminalList();
    }

    //显示审核按钮
    private void showAuditButtons() {
        findViewById(R.id.content_audit_wrap).setVisibility(View.VISIBLE);
        // The params object is changed in place rather than set again, so requestLayout is what
        // makes the new 50 dp bottom margin take effect.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
        lp.setMargins(0, 0, 0, DensityUtil.dp2px(this, 50));
        scrollView.requestLayout();

        //绑定事件
        Button refuseButton = (Button) findViewById(R.id.content_audit_refuse);
        Button passButton = (Button) findViewById(R.id.content_audit_pass);

        // Both buttons only show a toast and close the screen; neither changes the message.
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShortToast("审核不通过");
                finish();
            }
        });
        passButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShortToast("审核通过");
                finish();
            }
        });
    }

    /**
     * Returns values equal to the list screen's first sample entry, for audit mode, where no
     * message is passed in.
     */
    private AdMessage createTestMessage() {
        AdMessage message = new AdMessage();
        message.setContent("父亲节宣传测试消息父亲节宣传测试消息");
        message.setId("WF9290");
        message.setTime("2018/6/6 17:50:00");
        message.setName("父亲节宣传测试消息");
        message.setPosition(0);
        message.setSpeed(0);
        message.setStartTime("12:00");
        message.setEndTime("17:00");
        message.setTextSize(0);
        message.setBackAlpha(100);
        message.setTextColor("rgb(111,111,111)");
        message.setBackColor("rgb(222,22,222)");
        return message;
    }

    private void initTerminalList() {
        CommonUtils.setListViewHeightByChildren(terminalList);
    }

    private void bindPreview() {
        previewText.setMessageProperty(message);
        previewText.setText(message.getContent());
        //颜色转换
        String backColorUse = ColorUtil.rgbToHex(message.getBackColor());
        previewText.setBackgroundColor(Color.parseColor(backColorUse));

    }

    private void bindDetails() {
        nameText.setText(message.getName());
        contentText.setText(message.getContent());
        // Rules added here place the preview inside previewBody: 0 at the top, 1 in the centre, 2
        // at the bottom. Any other value sets no label and no rule, leaving the layout's own
        // placement. Case 2 falls into default, which only breaks, so it ends the same way.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) previewText.getLayoutParams();
        switch (message.getPosition()) {
            case 0:
                positionText.setText("顶部");
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case 1:
                positionText.setText("中部");
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
            case 2:
                positionText.setText("底部");
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            default:
                break;
        }
        previewText.setLayoutParams(lp);


        // Speed codes 0 to 3 map to four labels, and other values leave the label as the layout
        // set it; the text size switch below works the same way.
        switch (message.getSpeed()) {
            case 0:
                speedText.setText("慢");
                break;
            case 1:
                speedText.setText("一般");
                break;
            case 2:
                speedText.setText("快");
                break;
            case 3:
                speedText.setText("很快");
            default:
                break;
        }
        switch (message.getTextSize()) {
            case 0:
                fontSizeText.setText("小");
                break;
            case 1:
                fontSizeText.setText("中");
                break;
            case 2:
                fontSizeText.setText("大");
                break;
            case 3:
                fontSizeText.setText("特大");
            default:
                break;
        }
        // backAlpha is shown as a percentage, so 100 reads "100%"; the play time joins start and
        // end, e.g. "12:00-17:00".
        backAlphaText.setText(message.getBackAlpha() + "%");
        playTimeText.setText(message.getStartTime() + "-" + message.getEndTime());
        // The cast needs both swatch views to have a GradientDrawable background, such as a shape
        // drawable, or it throws ClassCastException; setColor then fills that shape with the
        // parsed colour.
        GradientDrawable fontColorDrawable = (GradientDrawable) fontColorView.getBackground();
        fontColorDrawable.setColor(Color.parseColor(ColorUtil.rgbToHex(message.getTextColor())));
        GradientDrawable backColorDrawable = (GradientDrawable) backColorView.getBackground();
        backColorDrawable.setColor(Color.parseColor(ColorUtil.rgbToHex(message.getBackColor())));
    }

    //获取控件引用
    private void initViews() {
        // Both sizes come from shared preferences, with -1 when absent. The cast unboxes the
        // returned object, so it must hold an Integer. Only the width is used below.
        defaultWidth = (int) SharedPrefsUtils.getSharedPreference(this, "defaultWidth", -1);
        defaultHeight = (int) SharedPrefsUtils.getSharedPreference(this, "defaultHeight", -1);
        //标题栏操作
        final TitleBar titleBar = (TitleBar) findViewById(R.id.msg_detail_title);
        titleBar.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Making the title bar focusable in touch mode and requesting focus puts the initial focus
        // there rather than on a view further down the page.
        titleBar.setFocusable(true);
        titleBar.setFocusableInTouchMode(true);
        titleBar.requestFocus();
        previewBody = (RelativeLayout) findViewById(R.id.massage_detail_preview_body);
        ViewGroup.LayoutParams layoutParams = previewBody.getLayoutParams();
        // The preview is four fifths of the stored width in integer arithmetic: 1080 gives 4320 /
        // 5 = 864, and the -1 default gives -4 / 5, which truncates to 0.
        layoutParams.width = defaultWidth * 4 / 5;
        previewBody.setLayoutParams(layoutParams);
        previewText = (MarqueeTextView) findViewById(R.id.massage_detail_preview);
        nameText = (TextView) findViewById(R.id.massage_detail_name);
        contentText = (TextView) findViewById(R.id.massage_detail_content);
        positionText = (TextView) findViewById(R.id.message_detail_position);
        speedText = (TextView) findViewById(R.id.message_detail_speed);
        fontSizeText = (TextView) findViewById(R.id.message_detail_font_size);
        backAlphaText = (TextView) findViewById(R.id.message_detail_back_alpha);
        playTimeText = (TextView) findViewById(R.id.message_detail_play_time);
        fontColorView = findViewById(R.id.message_detail_font_color);
        backColorView = findViewById(R.id.message_detail_back_color);
        terminalList = (ListView) findViewById(R.id.massage_detail_terminal_list);
        scrollView = (ScrollView) findViewById(R.id.massage_detail_scroll);
    }

}
