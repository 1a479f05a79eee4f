/*
 * An image view whose four corners are rounded, each with its own radius. draw renders the whole
 * view into an offscreen ARGB bitmap and then cuts away each corner. To cut a corner, it fills the
 * region between the square corner and a quarter arc using a DST_OUT paint, which clears the
 * pixels under that shape. Finally the bitmap is copied onto the real canvas and recycled.
 */
package com.obbetia.ad.UI.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.obbetia.ad.R;

public class RoundAngleImageView extends AppCompatImageView {

    private Paint cornerPaint;
    private Paint bitmapPaint;
    private int radiusTopLeft;
    private int radiusBottomLeft;
    private int radiusTopRight;
    private int radiusBottomRight;

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RoundAngleImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedAtt = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
            // Attribute defaults are 20 raw pixels, while a view built without attributes gets 20
            // dp scaled by density: at density 3 that is 60 px.
            radiusTopLeft = typedAtt.getDimensionPixelSize(1, 20);
            radiusBottomLeft = typedAtt.getDimensionPixelSize(0, 20);
            radiusTopRight = typedAtt.getDimensionPixelSize(3, 20);
            radiusBottomRight = typedAtt.getDimensionPixelSize(2, 20);
            typedAtt.recycle();
        } else {
            float scale = context.getResources().getDisplayMetrics().density;
            int radius = (int) (20.0f * scale);
            radiusTopLeft = radius;
            radiusBottomLeft = radius;
            radiusTopRight = radius;
            radiusBottomRight = radius;
        }

        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        // DST_OUT multiplies the destination alpha by one minus the source alpha, so an opaque
        // shape erases fully and its colour does not matter.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);

    }

    @Override
    public void draw(Canvas canvas) {
        // A new bitmap is allocated on every draw at the view's size; createBitmap throws
        // IllegalArgumentException when the width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cacheCanvas = new Canvas(bitmap);

        super.draw(cacheCanvas);

        drawTopLeftCorner(cacheCanvas);
        drawBottomLeftCorner(cacheCanvas);

        drawTopRightCorner(cacheCanvas);
        drawBottomRightCorner(cacheCanvas);

        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);

        // Safe to recycle here because the pixels have already been drawn onto the target canvas.
        bitmap.recycle();
    }

    /**
     * The path runs from (0, r) to the corner (0, 0) to (r, 0), then arcs around the oval (0, 0,
     * 2r, 2r) from -90° (its top point (r, 0)) counterclockwise to 180° (its left point (0, r)).
     * With r = 20, this encloses only the sliver outside the quarter circle.
     */
    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, radiusTopLeft);
        path.lineTo(0, 0);
        path.lineTo(radiusTopLeft, 0);
        path.arcTo(new RectF(0, 0, radiusTopLeft * 2,
                        radiusTopLeft * 2), -90, -90
        );
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * Starts at (0, h - r), goes through the bottom-left corner to (r, h), then arcs from 90°
     * (bottom point) clockwise 90° to 180° (left point), closing the corner region.
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - radiusBottomLeft);
        path.lineTo(0, getHeight());
        path.lineTo(radiusBottomLeft, getHeight());
        path.arcTo(new RectF(
                        0,
                        getHeight() - 2 * radiusBottomLeft,
                        radiusBottomLeft * 2,
                        getHeight()),
                90,
                90
        );
        path.close();
        canvas.drawPath(path,cornerPaint);
    }

    /**
     * Goes from (w - r, h) through the corner to (w, h - r), then arcs from 0° (right point)
     * clockwise to 90° (bottom point), matching the path's current point.
     */
    private void drawBottomRightCorner(Canvas canvas) {
        Path path=new Path();
        path.moveTo(getWidth() - radiusBottomRight,getHeight());
        path.lineTo(getWidth(),getHeight());
        path.lineTo(getWidth(),getHeight()-radiusBottomRight);
        path.arcTo(new RectF(
                getWidth() - radiusBottomRight * 2,
                getHeight() - radiusBottomRight * 2,
                getWidth(),
                getHeight()
        ),0,90);
        path.close();
        canvas.drawPath(path,cornerPaint);
    }

    /**
     * Goes from (w, r) through the corner to (w - r, 0), then arcs from -90° (top point) clockwise
     * to 0° (right point (w, r)).
     */
    private void drawTopRightCorner(Canvas canvas){
        Path path=new Path();
        path.moveTo(getWidth(),radiusTopRight);
        path.lineTo(getWidth(),0);
        path.lineTo(getWidth()-radiusTopRight,0);
        path.arcTo(new RectF(
                getWidth()-2*radiusTopRight,
                0,
                getWidth(),
                2*radiusTopRight
        ),-90,90);
        path.close();
        canvas.drawPath(path,cornerPaint);
    }
}
