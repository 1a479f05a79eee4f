package com.obbetia.ad.UI.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.obbetia.ad.Model.AdMessage;

import unnamed.ColorUtil;
import unnamed.FontSize;
import unnamed.SpeedDuration;

/**
 * One line of message text that runs from the right edge to the left, over and over, in the
 * message's colour, size and speed. The speed code's SpeedDuration value, which grows with the
 * code, is the step in dp per frame; the size code's FontSize gives the text size in pixels.
 */
public class MarqueeTextView extends TextView {

    private float step = SpeedDuration.NORMAL.getSeconds();
    private float offset;

    public MarqueeTextView(Context context) {
        super(context);
        setSingleLine(true);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public void setMessageProperty(AdMessage message) {
        setMessageTextColor(message.getTextColor());
        setMessageSpeed(message.getSpeed());
        setMessageFontSize(message.getTextSize());
    }

    /**
     * Takes the message's "rgb(r,g,b)" form.
     */
    public void setMessageTextColor(String rgb) {
        setTextColor(Color.parseColor(ColorUtil.rgbToHex(rgb)));
    }

    public void setMessageSpeed(int code) {
        for (SpeedDuration speed : SpeedDuration.values()) {
            if (speed.getCode() == code) {
                step = speed.getSeconds();
            }
        }
    }

    public void setMessageFontSize(int code) {
        for (FontSize size : FontSize.values()) {
            if (size.getCode() == code) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, size.getPixelSize());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        float textWidth = paint.measureText(text);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = (getHeight() - metrics.ascent - metrics.descent) / 2f;
        canvas.drawText(text, getWidth() - offset, baseline, paint);
        offset += step * getResources().getDisplayMetrics().density;
        if (offset > getWidth() + textWidth) {
            offset = 0;
        }
        postInvalidateDelayed(16);
    }
}
