/*
 * Draws a pull-down shape: a filled circle hanging from a band whose ends stretch from the view's
 * width toward pullWidth and whose depth grows toward pullHeight as progress moves from 0 to 1. An
 * optional drawable is drawn inside the circle. setProgress stores progress and requests layout;
 * onMeasure derives the height from progress. When that changes the size, onSizeChanged rebuilds
 * the path, and onDraw draws the cached path and circle. animateBack animates progress back to 0.
 */
package com.obbetia.ad.UI.View;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.obbetia.ad.R;

public class TouchPullView extends View {
    /**
     * Used as the lerp factor: 0 gives the resting shape and 1 the full pull.
     */
    private float progress;
    /**
     * Curve that turns eased progress into the fraction of maxAngle at which the band meets the
     * circle.
     */
    private Interpolator pullInterpolator;

    private float circleCenterX; //中心圆圈在拉动过程中的X坐标
    private float circleCenterY; //中心圆圈在拉动过程中的Y坐标
    private int circleRadius = 50; //中心圆圈的半径

    private int pullHeight = 300; //最高拉动的高度
    private int pullWidth = 400; //拉动的时候，水平拉伸的宽度，即两边两端横坐标的最终值

    private Paint circlePaint;
    private Paint pathPaint;

    private Path path = new Path();

    private ValueAnimator animator;

    /**
     * Y of the band's curve control points at full progress.
     */
    private int curveDepth = 10;

    /**
     * Overwritten in initAttributes, whose fallback is 100.
     */
    private int maxAngle = 105;

    private Interpolator progressInterpolator = new DecelerateInterpolator();

    private Drawable drawable = null;

    private int drawablePadding = 0;

    public TouchPullView(Context context){
        // With null attributes the styled lookup yields only the defaults passed below.
        super(context,null);
        initAttributes(null);
    }
    public TouchPullView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public TouchPullView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // Attributes are read by position in R.styleable.TouchPullView, so the indexes must match
        // that declaration's order.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TouchPullView, 0, 0);
        int pullViewColor = a.getColor(0, 0xFF200000);
        // getDimension returns a float, truncated to whole pixels here.
        circleRadius = (int) a.getDimension(4, circleRadius);
        pullHeight = a.getDimensionPixelOffset(3, pullHeight);
        maxAngle = a.getInt(5, 100);
        pullWidth = a.getDimensionPixelOffset(7, pullWidth);
        curveDepth = a.getDimensionPixelOffset(6, curveDepth);
        drawable = a.getDrawable(1);
        drawablePadding = a.getDimensionPixelOffset(2, 0);
        a.recycle();

        //绘制中间圆用的画笔
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pullViewColor);
        this.circlePaint = paint;

        //绘制顶部半弧用的画笔
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pullViewColor);
        this.pathPaint = paint;

        // PathInterpolatorCompat.create(x, y) builds a quadratic curve from (0,0) to (1,1) with
        // control point (x, y); with radius 50, height 300 and maxAngle 100 that is (0.333, 0.9).
        float cubicX = circleRadius * 2f / pullHeight;
        float cubicY = 90f / maxAngle;
        this.pullInterpolator = PathInterpolatorCompat.create(cubicX, cubicY);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The saved count lets restoreToCount below undo the centering translate; the translate
        // shifts by half of (width minus band width), for example (1000 - 400) / 2 = 300 at
        // progress 1 and 0 at progress 0.
        int count = canvas.save();

        //首先移动画布(为了达到视觉上的居中)
        canvas.translate((getWidth() - lerp(getWidth(), pullWidth, progress)) / 2.0f, 0);
        //先画顶部的半弧
        canvas.drawPath(path, pathPaint);
        //再画中心圆
        canvas.drawCircle(circleCenterX, circleCenterY, circleRadius, circlePaint);

        if (drawable != null) {
            canvas.save();

            //裁剪到drawable(Icon)已设置的显示范围
            Rect drawableBounds = drawable.getBounds();
            // Clipping keeps the drawable inside the bounds set by updateDrawableBounds.
            canvas.clipRect(drawableBounds);
            drawable.draw(canvas);
            canvas.restore();
        }
        //恢复画布状态
        canvas.restoreToCount(count);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Width is the circle's diameter plus padding; height grows with progress, for example 300
        // * 0.5 + 0.5 rounds to 150.
        int desireWidth = circleRadius * 2 + getPaddingLeft() + getPaddingRight();
        int desireHeight = (int) ((pullHeight) * progress + 0.5f + getPaddingTop() + getPaddingBottom());

        int finalWidth;
        int finalHeight;

        // EXACTLY takes the given size, AT_MOST caps the desired size, and any other mode uses the
        // desired size.
        if (widthMode == MeasureSpec.EXACTLY) {
            finalWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            finalWidth = Math.min(desireWidth, widthSize);
        } else {
            finalWidth = desireWidth;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            finalHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            finalHeight = Math.min(desireHeight, heightSize);
        } else {
            finalHeight = desireHeight;
        }
        setMeasuredDimension(finalWidth, finalHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path depends on getWidth(), so it is rebuilt whenever the size changes.
        updatePath();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // Re-measuring changes the height, which leads to onSizeChanged and a new path.
        requestLayout();
    }

    private void updatePath() {
        //对progress做插值处理
        float progressInterpolation = progressInterpolator.getInterpolation(progress);
        //获取path
        Path path = this.path;
        path.reset();
        //获取两端的绘制X坐标
        float pathEndX = lerp(getWidth(), pullWidth, progress);
        //获取两端的绘制Y坐标
        float pathEndY = lerp(0, pullHeight, progress);

        // The circle sits one radius above the band's bottom: at progress 1 with pullWidth 400 and
        // pullHeight 300, its center is (200, 250).
        float pathCenterX = pathEndX / 2;
        float pathCenterY = pathEndY - circleRadius;
        // Full-progress Y for the curve control points.
        float pathMinX = curveDepth;
        //保存中心圆的位置信息
        this.circleCenterX = pathCenterX;
        this.circleCenterY = pathCenterY;

        //圆圈变大的过程中，带动图形的角度由插值器控制，而不是线性增长
        path.reset();
        // The band starts at the top-left corner and ends at (pathEndX, 0).
        path.moveTo(0, 0);

        // At progress 1 both interpolators return 1, so the angle is maxAngle, for example 100
        // degrees.
        double radianAngle = Math.toRadians(maxAngle * pullInterpolator.getInterpolation(progressInterpolation));

        //求弧线的起点X坐标
        float startX = (float) (pathCenterX - circleRadius * Math.sin(radianAngle));
        //求弧线的起点Y坐标
        float startY = (float) (pathCenterY + circleRadius * Math.cos(radianAngle));
        //求贝塞尔曲线控制点的坐标
        float controlY = lerp(0, pathMinX, progressInterpolation);
        // This places the control point on the circle's tangent at the start point, so the curve
        // meets the circle smoothly; at 100 degrees, start (150.8, 241.3) and controlY 10 give
        // controlX about 191.6.
        float controlX = (float) (startX - (startY - controlY) / Math.tan(radianAngle));

        // The right half mirrors the left about pathCenterX, mapping x to 2 * pathCenterX - x.
        path.quadTo(controlX, controlY, startX, startY);
        //中间部分
        path.lineTo(pathCenterX - startX + pathCenterX, startY);
        //第二段左右对称
        path.quadTo(pathCenterX + pathCenterX - controlX, controlY, pathEndX, 0);

        //调整Icon的绘制区域
        updateDrawableBounds(pathCenterX, pathCenterY, circleRadius);

    }

    //调整Icon的绘制区域
    private void updateDrawableBounds(float cx, float cy, float radius) {
        // Without a drawable there are no bounds to update.
        if (drawable == null) {
            return;
        }
        // A square around the circle, shrunk by the padding on each side: center (200, 250),
        // radius 50 and padding 10 give (160, 210, 240, 290).
        drawable.setBounds((int) (cx - radius + drawablePadding),
                (int) (cy - radius + drawablePadding),
                (int) (cx + radius - drawablePadding),
                (int) (cy + radius - drawablePadding));
    }

    //线性插值
    private float lerp(float start, float end, float t) {
        // For example lerp(1000, 400, 0.5) = 700.
        return start + (end - start) * t;
    }

    //回弹动画
    @SuppressWarnings("unused")
    public void animateBack() {
        // The animator is created once and reused; later calls cancel it and restart from the
        // current progress to 0 over 400 ms.
        if (animator == null) {
            ValueAnimator animator = ValueAnimator.ofFloat(progress, 0);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(400);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Object object = animation.getAnimatedValue();
                    // Checks the type before unboxing the animated value.
                    if (object instanceof Float) {
                        // Each frame goes through setProgress, so the layout and path update as
                        // progress falls.
                        TouchPullView.this.setProgress((float) object);
                    }
                }
            });
            this.animator = animator;
        } else {
            animator.cancel();
            animator.setFloatValues(progress, 0);
        }
        animator.start();
    }

}
