/*
 * A SeekBar that draws caller-supplied text centred on its thumb, after the normal drawing.
 * setText stores the string and requests a redraw. onDraw parses the text as an integer and places
 * it at the centre of the thumb's bounds.
 */
package com.obbetia.ad.UI.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import com.obbetia.ad.R;

public class ThumbShowValueSeekBar extends AppCompatSeekBar {
    private Paint paint;
    private int textColor = Color.BLACK;
    private int textSize;
    String text = "0";

    public ThumbShowValueSeekBar(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ThumbShowValueSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ThumbShowValueSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ThumbShowValueSeekBar);
        textColor = array.getColor(0, Color.BLACK);
        // Defaults are black text and 20 raw pixels when the attributes are absent.
        textSize = array.getDimensionPixelSize(1, 20);
        array.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // The text must be an integer string, such as the initial "0"; parseInt throws
        // NumberFormatException for "" or "5%".
        int progress = Integer.parseInt(text);
        Rect bounds = getThumb().getBounds();
        float textWidth = paint.measureText(text);
        if (progress < 10) {
            // x is the thumb centre because the paint uses CENTER alignment. For y, a thumb with
            // top 10 and height 40, plus ascent -15 and descent 5, gives a baseline of 10 + 15 +
            // (40 - 20) / 2 = 35.
            canvas.drawText(text,
                    bounds.left + (bounds.width() / (float) 2),
                    bounds.top - paint.ascent() + (bounds.height() - (paint.descent() - paint.ascent())) / 2,
                    paint);
        } else {
            canvas.drawText(text,
                    bounds.left + (bounds.width() / (float) 2),
                    bounds.top - paint.ascent() + (bounds.height() - (paint.descent() - paint.ascent())) / 2,
                    paint);
        }
        canvas.restore();
    }

    @Override
    public Drawable getThumb() {
        return super.getThumb();
    }

    /**
     * 设置滑块上的文字
     */
    public void setText(String progress) {
        // A null argument becomes the text "null".
        text = new StringBuffer().append(progress).toString();
        invalidate();
    }
}
