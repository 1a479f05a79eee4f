/*
 * Stand-in for the picker library's wheel view (com.contrarywind.view.WheelView), which no
 * registry serves. A vertical wheel of text items: it scrolls by drag or fling, settles on the
 * nearest item and reports it. The scroll helpers that ship with the app in package unnamed
 * (WheelHandler, ItemScrollTask, SmoothScrollTask, WheelFlingListener) drive it through the
 * short-named members they call: a() stops a running scroll, a(float) flings, a(a) settles,
 * b() reports the settled item and c() tells whether the wheel loops.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import unnamed.ItemScrollTask;
import unnamed.SmoothScrollTask;
import unnamed.WheelAdapter;
import unnamed.WheelFlingListener;
import unnamed.WheelHandler;

public class WheelView extends View {

    /** What started a settle: a tap on an item, a fling, or a drag. */
    public enum a {
        CLICK, FLING, DRAG
    }

    /** Told the index of the item the wheel settles on. */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /** Odd, so that one item sits in the middle; that one is the selected item. */
    private static final int VISIBLE_ITEMS = 5;

    private static final ScheduledExecutorService SCROLLER = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "WheelView");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private final Handler handler = new WheelHandler(this);
    private final GestureDetector gestureDetector;
    private final int touchSlop;
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final float textSize;

    private volatile ScheduledFuture<?> future;
    private WheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private boolean loop;
    private String label;
    private boolean centerLabel = true;
    private float itemHeight;
    private volatile float totalScrollY;
    private int initPosition;
    private int settleOffset;
    private float lastY;
    private float downY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        outerPaint.setTextSize(textSize);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(0xffa8a8a8);
        centerPaint.setTextSize(textSize);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(0xff2a2a2a);
        dividerPaint.setColor(0xffd5d5d5);
        setLineSpacingMultiplier(1.6f);
        gestureDetector = new GestureDetector(context, new WheelFlingListener(this));
        gestureDetector.setIsLongpressEnabled(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Keeps the chosen index, or the last item where the new adapter has fewer. */
    public final void setAdapter(WheelAdapter<?> adapter) {
        int current = getCurrentItem();
        this.adapter = adapter;
        setCurrentItem(Math.min(current, Math.max(0, getItemsCount() - 1)));
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public final void setCyclic(boolean cyclic) {
        loop = cyclic;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    /** true: the label is drawn beside the middle item only; false: beside every item. */
    public final void setCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
    }

    public final void setTextColorCenter(int color) {
        centerPaint.setColor(color);
    }

    public final void setDividerColor(int color) {
        dividerPaint.setColor(color);
    }

    public final void setLineSpacingMultiplier(float multiplier) {
        itemHeight = textSize * (1f + multiplier);
        requestLayout();
    }

    /** Moves the wheel straight to the item, as a finished scroll onto it would. */
    public final void setCurrentItem(int index) {
        a();
        initPosition = index;
        totalScrollY = 0;
        invalidate();
    }

    public final int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        int index = initPosition + Math.round(totalScrollY / itemHeight);
        if (loop) {
            index %= count;
            return index < 0 ? index + count : index;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    public final int getItemsCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    public final float getItemHeight() {
        return itemHeight;
    }

    public final int getInitPosition() {
        return initPosition;
    }

    public final float getTotalScrollY() {
        return totalScrollY;
    }

    public final void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    /** The scroll helpers post their redraw and settle messages here. */
    @Override
    public Handler getHandler() {
        return handler;
    }

    /** Stops a running scroll. */
    public final void a() {
        ScheduledFuture<?> running = future;
        if (running != null) {
            running.cancel(false);
            future = null;
        }
    }

    /** Flings with the given vertical speed in pixels per second. */
    public final void a(float velocityY) {
        a();
        future = SCROLLER.scheduleWithFixedDelay(new SmoothScrollTask(this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
    }

    /** Settles onto an item: the nearest one after a fling or drag, the tapped one after a tap. */
    public final void a(a action) {
        a();
        if (action == a.FLING || action == a.DRAG) {
            float rest = ((totalScrollY % itemHeight) + itemHeight) % itemHeight;
            settleOffset = (int) (rest > itemHeight / 2 ? itemHeight - rest : -rest);
        }
        future = SCROLLER.scheduleWithFixedDelay(new ItemScrollTask(this, settleOffset), 0, 10, TimeUnit.MILLISECONDS);
    }

    /** Reports the item the wheel has settled on. */
    public final void b() {
        if (listener != null) {
            listener.onItemSelected(getCurrentItem());
        }
    }

    /** Whether the wheel loops from its last item back to its first. */
    public final boolean c() {
        return loop;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, (int) (itemHeight * VISIBLE_ITEMS));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, dividerPaint);
        float position = initPosition + totalScrollY / itemHeight;
        int first = (int) Math.floor(position) - VISIBLE_ITEMS / 2 - 1;
        for (int i = first; i <= first + VISIBLE_ITEMS + 2; i++) {
            int index = i;
            if (loop) {
                index = ((i % count) + count) % count;
            } else if (i < 0 || i >= count) {
                continue;
            }
            boolean center = Math.abs(i - position) < 0.5f;
            String text = String.valueOf(adapter.getItem(index));
            if (label != null && (center || !centerLabel)) {
                text += label;
            }
            float y = centerY + (i - position) * itemHeight + textSize / 3;
            canvas.drawText(text, centerX, y, center ? centerPaint : outerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                a();
                lastY = event.getRawY();
                downY = lastY;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                totalScrollY += lastY - event.getRawY();
                lastY = event.getRawY();
                if (!loop) {
                    float top = -initPosition * itemHeight;
                    float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
                    totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            default:
                if (!flung) {
                    if (Math.abs(event.getRawY() - downY) < touchSlop) {
                        int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                        settleOffset = (int) ((Math.round(totalScrollY / itemHeight) + rows) * itemHeight - totalScrollY);
                        a(a.CLICK);
                    } else {
                        a(a.DRAG);
                    }
                }
                break;
        }
        return true;
    }
}
