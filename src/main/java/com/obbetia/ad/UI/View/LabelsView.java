/*
 * A ViewGroup that arranges text labels left to right and starts a new row when the next label
 * would not fit. setLabels rebuilds the child TextViews and tags each with its index. onMeasure
 * and onLayout apply the same wrap test with SPACING between labels and between rows, so the
 * measured height matches the laid-out rows.
 */
package com.obbetia.ad.UI.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Text labels laid out in rows that wrap at the view's width. Tapping a label reports it, with its
 * text as the data, to OnLabelSelectChangeListener.
 */
public class LabelsView extends ViewGroup implements View.OnClickListener {

    /**
     * Raw pixels, not dp, used for both the horizontal gap and the row gap.
     */
    private static final int SPACING = 20;

    private OnLabelSelectChangeListener listener;

    public LabelsView(Context context) {
        super(context);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabels(List<String> labels) {
        removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            TextView label = new TextView(getContext());
            label.setText(labels.get(i));
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            label.setTextColor(Color.parseColor("#555555"));
            label.setPadding(30, 12, 30, 12);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#EEEEEE"));
            background.setCornerRadius(40);
            label.setBackground(background);
            // The index stored here is reported as the position when the label is tapped.
            label.setTag(i);
            label.setOnClickListener(this);
            addView(label);
        }
    }

    public void clearLabels() {
        removeAllViews();
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            TextView label = (TextView) v;
            // isSelect is always true, and the view keeps no selection state of its own.
            listener.onLabelSelectChange(label, label.getText(), true, (Integer) label.getTag());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an unspecified width, every label goes on a single row.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // A label wraps only when the row already holds something, so a label wider than
            // maxWidth still gets a row of its own. Example: with maxWidth 300 and three labels
            // 120 wide, the row widths are 120 and then 260; the third label would make 400, so it
            // starts a second row.
            if (lineWidth > 0 && lineWidth + SPACING + w > maxWidth) {
                height += lineHeight + SPACING;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? SPACING : 0) + w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The last row's height is added after the loop; with no children, only the padding
        // remains.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the wanted size within an AT_MOST limit and uses the given size for
        // EXACTLY.
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right edge is taken in the view's own coordinates, so x starts at the left padding,
        // not at l.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Because x already includes the spacing after the previous label, this test matches
            // lineWidth + SPACING + w > maxWidth in onMeasure.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + SPACING;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + SPACING;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }
}
