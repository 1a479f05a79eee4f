package com.obbetia.ad.UI.Activity.Home;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.AppTest;

import org.junit.Before;

import java.lang.reflect.Field;

/** Helpers of the works screens' tests: works kept by the stand-in, and a user's touches on lists. */
public abstract class WorksScreens extends AppTest {

    /** LocalBroadcastManager keeps one instance in a static field, with the receivers of earlier tests' screens. */
    @Before
    public void freshBroadcasts() throws Exception {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** An account of another user, kept by the stand-in. */
    protected JSONObject account(String name) {
        JSONObject account = new JSONObject(true);
        account.put("accountName", name);
        account.put("nickName", name);
        account.put("institutionalRole", 3);
        return server.insert("account", account);
    }

    /** A landscape work as the editor saves it, with more fields given as name, value, ... */
    protected JSONObject work(JSONObject owner, String name, Object... fields) {
        JSONObject work = new JSONObject(true);
        work.put("accountId", owner.get("id"));
        work.put("name", name);
        work.put("describe", "");
        work.put("dpi", "1920*1080");
        work.put("ratio", "0");
        work.put("belong", "0");
        for (int i = 0; i < fields.length; i += 2) work.put((String) fields[i], fields[i + 1]);
        return server.insert("works", work);
    }

    protected RecyclerView list(Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    /** The card at a position of a list. */
    protected View item(Activity activity, int id, int position) {
        return list(activity, id).findViewHolderForAdapterPosition(position).itemView;
    }

    /** A user scrolling a list to its end and dragging on. */
    protected void dragAtEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        swipe(list, list.getHeight() - 10, -300);
    }

    /**
     * A user's pull on a refresh layout. Robolectric ends the spinner's view animation without the
     * view's onAnimationEnd, where the layout calls its listener, so the refresh is handed on here.
     */
    protected void pull(SwipeRefreshLayout layout) throws Exception {
        swipe(layout, 20, 600);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        if (layout.isRefreshing()) ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        settle();
    }

    /** A finger put down at y and moved by dy, then lifted. */
    protected void swipe(View view, float y, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        passTime(1000);
    }
}
