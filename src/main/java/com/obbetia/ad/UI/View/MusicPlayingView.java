/*
 * Draws a row of vertical bars standing on the bottom padding edge and animates their heights on a
 * worker thread. onLayout creates barCount bars with random heights and computes the gap that
 * spreads them across the content width, and onDraw paints them left to right. start launches a
 * thread that rewrites every bar height from a sine wave while holding a lock on the bar list. The
 * thread then sleeps frameDelay milliseconds and sends a message whose handler calls invalidate.
 * pause and stop only change the running and stopped flags that the thread polls.
 */
package com.obbetia.ad.UI.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.obbetia.ad.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MusicPlayingView extends View {
    private Paint paint;
    private List<Bar> bars;
    private static final String TAG = "MusicPlayingView";

    /**
     * start x 的坐标
     */
    private float startX;
    /**
     * bar的底部y坐标
     */
    private float baseY;
    /**
     * bar的数量
     */
    private int barCount;
    /**
     * bar的宽度
     */
    private float barWidth;
    /**
     * bar的颜色
     */
    private int barColor;
    /**
     * bar的间隔
     */
    private float barSpacing;
    /**
     * 播放动画的延时
     */
    private int frameDelay;

    /**
     * 运行标志
     */
    private boolean running = false;

    /**
     * 停止标志
     */
    private boolean stopped = false;

    private Thread animationThread;

    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that constructed the view; the worker thread redraws only through this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            invalidate();
        }
    };


    /**
     * Holds one bar's height in pixels, measured up from baseY; the worker thread rewrites it
     * while holding the lock on bars.
     */
    public class Bar {
        private float height;

        public Bar(float height) {
            this.height = height;
        }

        public float getBarHeight() {
            return height;
        }

        public void setBarHeight(float height) {
            this.height = height;
        }
    }

    public MusicPlayingView(Context context) {
        this(context, null);
    }

    public MusicPlayingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.MusicPlayingView);
        // Defaults when an attribute is absent: 4 bars, the dp_30 dimension as width, red, and 40
        // ms per frame.
        barCount = array.getInteger(1, 4);
        barWidth = array.getDimensionPixelSize(3, context.getResources().getDimensionPixelSize(R.dimen.dp_30));
        barColor = array.getColor(0, Color.RED);
        frameDelay = array.getInteger(2, 40);
        array.recycle();
        initPaint();
    }

    public MusicPlayingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.MusicPlayingView);
        barCount = array.getInteger(1, 4);
        barWidth = array.getDimensionPixelSize(3, context.getResources().getDimensionPixelSize(R.dimen.dp_30));
        barColor = array.getColor(0, Color.RED);
        frameDelay = array.getInteger(2, 40);
        array.recycle();
        initPaint();

    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(barColor);
        bars = new ArrayList<>();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final Random random = new Random();

        synchronized (bars) {
            if (bars != null) {
                bars.clear();
            }
            for (int i = 0; i < barCount; i++) {
                // random.nextInt(10) + 1 gives 1 to 10, so each starting height is 10% to 100% of
                // the content height: with 200 px between the top and bottom padding, heights are
                // 20, 40, … up to 200 px.
                bars.add(new Bar((float) ((random.nextInt(10) + 1) * 0.1 * (getHeight() - getPaddingBottom() - getPaddingTop()))));
            }
        }

        //控件宽度减去bar的宽度加上bar之间的间隔（根据bar个数决定需要间隔的个数）
        barSpacing = (getWidth() - getPaddingLeft() - getPaddingRight() - barWidth * barCount) / (barCount - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // startX restarts at the left padding on each draw and advances by barWidth + barSpacing
        // per bar; baseY set here is also read by the worker thread to scale heights, so it is 0
        // until the first draw.
        startX = getPaddingLeft() + 0;
        baseY = getHeight() - getPaddingBottom();
        for (int i = 0; i < bars.size(); i++) {
            canvas.drawRect(startX, baseY - bars.get(i).getBarHeight(), startX + barWidth, baseY, paint);
            startX += barWidth + barSpacing;
        }
    }

    public void start() {
        if (running) return;
        // The thread is created only while animationThread is null, so one thread serves the view;
        // later calls just set running again.
        if (animationThread == null) {
            animationThread = new Thread(new WaveRunnable());
            animationThread.start();
        }
        running = true;
    }

    public void pause() {
        running = false;
        // Redraws once, so the bars stay at the heights of the last frame.
        invalidate();
    }

    public void stop() {
        running = false;
        // stopped makes the worker loop exit at its next check; the thread is not interrupted.
        stopped = true;
    }

    class WaveRunnable implements Runnable {
        @Override
        public void run() {

            for (float i = 0; i < 2.1474836E09F && !stopped; ) {
                if (running) {
                    try {
                        synchronized (bars) {
                            for (int b = 0; b < bars.size(); b++) {
                                // Bar b uses phase b + i, so neighbouring bars are one radian
                                // apart and the wave moves 0.1 per frame: at i = 0, bar 1 gets
                                // |sin 1| ≈ 0.84 of the distance from baseY to the top padding.
                                float h = (float) Math.abs(Math.sin(b + i));
                                bars.get(b).setBarHeight(h * (baseY - getPaddingTop()));
                            }
                        }
                        // The sleep falls after the heights are set and before the redraw message,
                        // so frames are spaced about frameDelay ms apart.
                        Thread.sleep(frameDelay);
                        handler.sendEmptyMessage(0);
                        i += 0.1;

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    }

}
