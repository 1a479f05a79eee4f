/*
 * Custom title bar that inflates a layout holding left and right texts, left and right image
 * buttons, a centered title and a bottom line. The three-argument constructor reads the styled
 * attributes into fields, finds the child views in initViews, then applyAttributes pushes the
 * fields into those views and wires their clicks. Each click is forwarded to an optional callback
 * that may be set at any time, since the handler reads the field when the click happens. Public
 * setters update both the stored field and the matching view, and the two right views can be
 * hidden or shown together.
 */
package com.obbetia.ad.UI.View;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetia.ad.R;

import unnamed.Logger;

/**
 * 自定义顶部标题栏
 */
public class TitleBar extends RelativeLayout {

    /**
     * Log tag passed to Logger.
     */
    private static final String TAG = TitleBar.class.getSimpleName();

    private TextView leftText, titleText, rightText;
    private ImageButton leftImg, rightImg;
    private View titleLine;

    /**
     * 回调接口
     **/
    private OnLeftTextClickListener leftTextListener;
    /**
     * All four callbacks start as null; the click handlers check for null, so a click before a
     * listener is set does nothing.
     */
    private OnLeftImgClickListener leftImgListener;
    private OnRightTextClickListener rightTextListener;
    private OnRightImgClickListener rightImgListener;

    /**
     * 属性值
     **/
    private String leftTextValue, rightTextValue, titleTextValue;
    private ColorStateList leftTextColor, rightTextColor;
    private Drawable leftImgDrawable, rightImgDrawable;
    /**
     * Default of true is also the fallback passed when the attribute is absent.
     */
    private boolean lineShown = true;
    private int titleBackColor;
    private int titleTextColor;
    private RelativeLayout titleLayout;
    /**
     * Held in pixels, matching the unit used when it is applied.
     */
    private int titleTextSize;


    public TitleBar(Context context) {
        // The one-argument constructor passes null attributes, so every fallback below applies.
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        // Passes default style 0; both shorter constructors end in the three-argument one.
        this(context, attrs, 0);

    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Values are read by their position in R.styleable.TitleBar, so each index must match that
        // declaration's order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, 0);
        lineShown = typedArray.getBoolean(8, lineShown);
        leftTextValue = typedArray.getString(1);
        rightTextValue = typedArray.getString(4);
        leftTextColor = typedArray.getColorStateList(2);
        rightTextColor = typedArray.getColorStateList(5);
        leftImgDrawable = typedArray.getDrawable(0);
        rightImgDrawable = typedArray.getDrawable(3);

        titleTextValue = typedArray.getString(9);
        // Falls back to the bold_gray_text color resource.
        titleTextColor = typedArray.getColor(10, getResources().getColor(R.color.bold_gray_text));
        // getDimensionPixelSize returns pixels, which is why the size is later applied with
        // COMPLEX_UNIT_PX rather than scaled again as sp.
        titleTextSize = typedArray.getDimensionPixelSize(11,
                getResources().getDimensionPixelSize(R.dimen.sp_18));
        Logger.logError(TAG, "size=" + titleTextSize + "size default= " + getResources().getDimensionPixelSize(R.dimen.sp_18));
        // White when no background color is given.
        titleBackColor = typedArray.getColor(6, Color.WHITE);

        // Must come after the last read from the array.
        typedArray.recycle(); //内存回收

        //加载布局
        initViews(context);
        // Must follow initViews, because every line of applyAttributes uses the views found there.
        applyAttributes();

    }

    private void applyAttributes() {

        titleLayout.setBackgroundColor(titleBackColor);

        titleLine.setVisibility(lineShown ? View.VISIBLE : View.GONE);

        // A null or empty value keeps the layout's own text; a missing color falls back to black.
        if (leftTextValue != null && !leftTextValue.equals("")) {
            leftText.setText(leftTextValue);
            leftText.setTextColor(leftTextColor != null ? leftTextColor : ColorStateList.valueOf(Color.BLACK));

        }
        if (rightTextValue != null && !rightTextValue.equals("")) {
            rightText.setText(rightTextValue);
            rightText.setTextColor(rightTextColor != null ? rightTextColor : ColorStateList.valueOf(Color.BLACK));
        }

        // Each image is replaced only when a drawable was given, otherwise the layout's image
        // stays.
        if (leftImgDrawable != null) {
            leftImg.setImageDrawable(leftImgDrawable);
        }

        if (rightImgDrawable != null) {
            rightImg.setImageDrawable(rightImgDrawable);
        }

        // A null title shows as empty text.
        titleText.setText(titleTextValue);
        titleText.setTextColor(titleTextColor);

        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);


        // Handlers are registered once here; later setOn calls only swap the field each handler
        // reads.
        leftText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logError(TAG, "in click");
                if (leftTextListener != null) {
                    leftTextListener.onClick(v);
                }
            }
        });

        leftImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftImgListener != null) {
                    leftImgListener.onClick(v);
                }
            }
        });

        rightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightTextListener != null) {
                    rightTextListener.onClick(v);
                }
            }
        });

        rightImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightImgListener != null) {
                    rightImgListener.onClick(v);
                }
            }
        });
    }


    /**
     * GONE also removes both views from the layout, unlike INVISIBLE.
     */
    public void hideRightViews() {
        rightText.setVisibility(GONE);
        rightImg.setVisibility(GONE);
    }

    public void showRightViews() {
        rightText.setVisibility(VISIBLE);
        rightImg.setVisibility(VISIBLE);
    }

    /**
     * 初始化布局控件
     *
     * @param context
     */

    private void initViews(Context context) {

        // Attaches the inflated children to this view, so the lookups below search them.
        LayoutInflater.from(context).inflate(R.layout.title_bar, this);

        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        leftText = (TextView) findViewById(R.id.layout_left_text);
        rightText = (TextView) findViewById(R.id.layout_right_text);
        titleText = (TextView) findViewById(R.id.layout_title_text);
        leftImg = (ImageButton) findViewById(R.id.layout_left_img);
        rightImg = (ImageButton) findViewById(R.id.layout_right_img);
        titleLine = findViewById(R.id.layout_title_line);
    }

    /**
     * 点击事件回调接口
     **/
    public interface OnLeftTextClickListener {
        void onClick(View v);
    }

    public interface OnLeftImgClickListener {
        void onClick(View v);
    }

    public interface OnRightTextClickListener {
        void onClick(View v);
    }

    public interface OnRightImgClickListener {
        void onClick(View v);
    }


    /**
     * 设置接口监听
     *
     * @param listener
     */

    public void setOnLeftTextClickListener(OnLeftTextClickListener listener) {
        leftTextListener = listener;
    }

    public void setOnLeftImgClickListener(OnLeftImgClickListener listener) {
        leftImgListener = listener;
    }

    public void setOnRightTextClickListener(OnRightTextClickListener listener) {
        rightTextListener = listener;
    }

    public void setOnRightImgClickListener(OnRightImgClickListener listener) {
        rightImgListener = listener;
    }

    /**
     * 设置各控件属性
     *
     * @param text
     */

    public void setLeftText(String text) {
        leftTextValue = text;
        // An empty string updates the stored value but leaves the shown text unchanged.
        if (!text.equals("")) {
            leftText.setText(text);
        }
    }

    /**
     * Returns the stored value, which can differ from the shown text after an empty setLeftText.
     */
    public String getLeftText() {
        return leftTextValue;
    }

    //设置左边文字颜色
    public void setLeftTextColor(int color) {
        // Wrapped in a ColorStateList so it shares the field that XML colors fill.
        leftTextColor = ColorStateList.valueOf(color);
        leftText.setTextColor(leftTextColor);
    }

    //设置右边文字
    public void setRightText(String text) {
        rightTextValue = text;
        // As with the left text, an empty string is stored but not shown.
        if (!text.equals("")) {
            rightText.setText(text);
        }
    }

    //设置右边文字颜色
    public void setRightTextColor(int color) {
        rightTextColor = ColorStateList.valueOf(color);
        rightText.setTextColor(rightTextColor);
    }

    //设置底部下划线
    public void setLineShow(boolean show) {
        lineShown = show;
        // GONE removes the line from the layout rather than only hiding it.
        titleLine.setVisibility(lineShown ? View.VISIBLE : View.GONE);
    }

    //设置title文字
    public void setTitleText(String text) {
        titleTextValue = text;
        titleText.setText(text);
    }

    //设置title文字颜色
    public void setTitleTextColor(int color) {
        titleTextColor = color;
        titleText.setTextColor(color);
    }

    //设置title大小
    public void setTitleTextSize(int size) {
        titleTextSize = size;
        // Size is in pixels, not sp.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    //设置titlebar背景颜色
    public void setTitleBackColor(int color) {
        titleBackColor = color;
        // Stored as well, though the view is updated directly.
        titleLayout.setBackgroundColor(color);
    }


}
