package com.obbetia.ad.UI.View;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Replaces the measured height with an estimate based on the window width. Meant for text views
 * placed directly in a LinearLayout inside an Activity.
 */
public class MyTextView extends TextView {
    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Before the first layout exists, the framework's measured height is kept.
        if (getLayout() != null) {
            int height = (int) Math.ceil(calculateTextHeight(getText().toString())) + getCompoundPaddingTop() + getCompoundPaddingBottom();
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    /**
     * Line count is, for each line of the text, its width over usable width, rounded up: 900 px of text in a 1080 px
     * window with 40 px parent padding gives 1 line. The context must be an Activity and the
     * parent a LinearLayout, or the casts throw.
     */
    private float calculateTextHeight(String caculatedString) {
        float winWidth = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getWidth();
        float padding = ((LinearLayout) getParent()).getPaddingLeft() + ((LinearLayout) getParent()).getPaddingRight();
        String[] segments = caculatedString.split("\n", -1);
        int linesNumberByRecursion = 0;
        for (String segment : segments) {
            float textLength = getPaint().measureText(segment);
            linesNumberByRecursion += Math.max(segments.length > 1 ? 1 : 0, (int) Math.ceil(textLength / (winWidth - padding)));
        }
        float oneSingleLineHeight = getPaint().getFontMetrics().descent - getPaint().getFontMetrics().ascent;
        float allLineHeight = oneSingleLineHeight * linesNumberByRecursion;
        return allLineHeight;
    }
}
