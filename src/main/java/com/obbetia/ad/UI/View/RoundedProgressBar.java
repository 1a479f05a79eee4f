/*
 * Draws a circular progress indicator in onDraw: first a background ring, then optional percentage
 * text, then the progress as a stroked arc (style 0) or a filled pie (style 1). All geometry comes
 * from the width: the centre is (w/2, w/2), and the radius is inset by half the stroke so the ring
 * fits horizontally. setProgress clamps its value and calls postInvalidate, so it can be called
 * from any thread; the other setters only store their value until the next redraw.
 */
package com.obbetia.ad.UI.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.obbetia.ad.R;

public class RoundedProgressBar extends View {
    private int roundColor;
    private int progressColor;
    private int textColor;
    private int textSize;
    private int progressWidth;
    private int max;
    private int progress;
    private Paint paint;
    private boolean showText;
    /**
     * 圆环的风格
     */
    private int style;
    /**
     * 起始角度
     */
    private int startAngle;
    /**
     * 扫过角度
     */
    private int sweepAngle;

    private static final String TAG = "RoundedProgressBar";

    public RoundedProgressBar(Context context) {
        this(context, null);
    }

    public RoundedProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundedProgressBar);
        roundColor = array.getColor(5, getResources().getColor(R.color.transparent));
        progressColor = array.getColor(3, getResources().getColor(R.color.light_blue));
        textColor = array.getColor(9, Color.BLACK);
        progressWidth = array.getDimensionPixelSize(4, getResources().getDimensionPixelSize(R.dimen.dp_4));
        textSize = array.getDimensionPixelSize(10, getResources().getDimensionPixelSize(R.dimen.sp_14));
        max = array.getInteger(1, 100);
        progress = array.getInteger(2, 0);
        startAngle = array.getInteger(6, 0);
        sweepAngle = array.getInteger(8, 360);
        showText = array.getBoolean(0, false);
        // Style defaults to 1, the filled pie; any value other than 0 or 1 draws only the ring.
        style = array.getInt(7, 1);
        array.recycle();
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = getWidth() / 2;
        // Example: width 200 and progressWidth 12 give a radius of 94, so the stroke's outer edge
        // reaches exactly x = 0 and x = 200.
        int radius = centerX - progressWidth / 2;
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centerX, centerX, radius, paint);
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT);

        // Float division, then truncation: progress 37 with max 200 gives 0.185 × 100 = 18%.
        int percent = (int) (((float) progress / (float) max) * 100);
        float textWidth = paint.measureText(percent + "%");
        // Text appears only for the stroked style, with showText set and a nonzero percent.
        if (showText && percent != 0 && style == 0) {
            // The baseline sits half the text size below the centre, which roughly centres digits
            // vertically; textSize / 2 is integer division.
            canvas.drawText(percent + "%", centerX - textWidth / 2, centerX + textSize / 2, paint);
        }

        paint.setStrokeWidth(progressWidth);
        paint.setColor(progressColor);
        RectF oval = new RectF(centerX - radius, centerX - radius, centerX + radius, centerX + radius);
        switch (style) {
            case 0:
                /****************描边进度条*******************/
                paint.setStyle(Paint.Style.STROKE);
                // Integer arithmetic: sweep 360, progress 37 and max 200 give 13320 / 200 = 66°,
                // starting at startAngle (0° is three o'clock, with positive angles clockwise).
                canvas.drawArc(oval, startAngle, sweepAngle * progress / max, false, paint);
                break;
            case 1:
                /*******************颜色填充进度条************************/
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0) {
                    // The pie always starts at 0° and ignores startAngle and sweepAngle; useCenter
                    // true joins the arc to the centre to make a wedge.
                    canvas.drawArc(oval, 0, 360 * progress / max, true, paint);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The synchronized accessors share this instance's lock with setMax and setProgress.
     */
    public synchronized int getMax() {
        return max;
    }

    /**
     * Only negatives are rejected; the stored progress is not re-clamped and nothing is redrawn.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        } else {
            this.max = max;
        }
    }

    /**
     * 获取当前进度
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置当前进度
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    /**
     * 获取文字颜色
     */
    public int getTextColor() {
        return textColor;
    }

    /**
     * Like the setters below, this changes only the field, and the view shows the new value on its
     * next redraw.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * 获取字体大小
     */
    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * 获取底色
     */

    public int getRoundColor() {
        return roundColor;
    }

    public void setRoundColor(int roundColor) {
        this.roundColor = roundColor;
    }

    /**
     * 获取进度颜色
     */

    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    /**
     * 获取进度宽度
     */

    public int getProgressWidth() {
        return progressWidth;
    }

    public void setProgressWidth(int progressWidth) {
        this.progressWidth = progressWidth;
    }
}
