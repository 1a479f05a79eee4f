/*
 * A ViewPager whose swiping can be switched off. With setLocked(true), both touch hooks return
 * false without calling ViewPager's handling, so drags neither turn pages nor get taken from child
 * views. Unlocked, it behaves as the base class.
 */
package com.obbetia.ad.UI.View;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {
    /**
     * Starts unlocked, so paging works until setLocked(true) is called.
     */
    private boolean locked = false;

    public NoScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public NoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!locked) {
            return super.onTouchEvent(event);
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!locked) {
            return super.onInterceptTouchEvent(event);
        }

        return false;

    }
}
