package com.obbetia.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.contrarywind.view.WheelView;
import com.obbetia.ad.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.PlatformServer;
import unnamed.SharedPrefsUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests and the start: a fresh platform server stand-in per test, the address setting
 * pointed at it, and the host's part (launcher intent, permission dialogs, started activities).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected PlatformServer server;

    @Before
    public void startServer() throws Exception {
        server = new PlatformServer();
        String seed = System.getProperty("seed");
        if (seed != null && !seed.isEmpty()) {
            server.load(java.nio.file.Paths.get(seed));
        }
        server.start();
        System.setProperty("com.obbetia.ad.server", server.url());
    }

    @After
    public void stopServer() {
        System.clearProperty("com.obbetia.ad.server");
        server.stop();
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until every request of the app is answered and nothing is due now. */
    protected void settle() {
        waitUntil(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected void waitUntil(BooleanSupplier condition) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            main.idle();
            if (condition.getAsBoolean() && main.isIdle()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper's clock run on, as time passing on a phone. */
    protected void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        settle();
    }

    /** Opens one of the app's screens with an intent, as the app's own code would. */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) throws ClassNotFoundException {
        return start(intent.setClass(app(), screen));
    }

    /** A user's tap on the view with this id, then the app's answers. */
    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        view.performClick();
        settle();
    }

    /** Hands the result that a finished screen set back to the screen that started it for that result, as Android does. */
    protected void returnResult(Activity caller, Activity finished) {
        ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(caller).getNextStartedActivityForResult();
        } while (!finished.getComponentName().equals(request.intent.getComponent()));
        shadowOf(caller).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    /** Turns the wheels (by tag) of the picker shown last to the given items and confirms it, as a user would. */
    protected void pick(Object... tagsAndItems) {
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (int i = 0; i < tagsAndItems.length; i += 2) {
            ((WheelView) picker.findViewWithTag(tagsAndItems[i])).setCurrentItem((Integer) tagsAndItems[i + 1]);
        }
        picker.findViewWithTag("submit").performClick();
        settle();
    }

    /** A user typing into the text field with this id. */
    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        settle();
    }

    /** The text of the toast shown last, or null. */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** An account kept by the stand-in, signed in on this phone as LoginActivity leaves it. */
    protected JSONObject signIn(String name, int institutionalRole) {
        JSONObject account = new JSONObject(true);
        account.put("accountName", name);
        account.put("nickName", name);
        account.put("headPortrait", "");
        account.put("institutionalRole", institutionalRole);
        account.put("platformRole", 0);
        server.insert("account", account);
        JSONObject session = server.newSession(account);
        SharedPrefsUtils.putSharedPreference(app(), "token", session.getString("key") + "_" + session.getString("value"));
        SharedPrefsUtils.putSharedPreference(app(), "accountId", account.getInteger("id"));
        SharedPrefsUtils.putSharedPreference(app(), "institutionalRole", institutionalRole);
        SharedPrefsUtils.putSharedPreference(app(), "nickName", name);
        SharedPrefsUtils.putSharedPreference(app(), "headPortrait", "");
        SharedPrefsUtils.putSharedPreference(app(), "platformRole", 0);
        return account;
    }

    /** Starts the activity that the launcher intent names, as the launcher does. */
    protected Activity launch() throws ClassNotFoundException {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity that an intent names, and settles. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    /** Answers the permission dialogs the activity opens, as a user agreeing to each would. */
    protected void grantPermissions(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult dialog;
        while ((dialog = shadow.peekNextStartedActivityForResult()) != null
                && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(dialog.intent.getAction())) {
            shadow.getNextStartedActivityForResult();
            String[] names = dialog.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            shadowOf(app()).grantPermissions(names);
            int[] results = new int[names.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            Intent answer = new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
            shadow.receiveResult(dialog.intent, Activity.RESULT_OK, answer);
            settle();
        }
    }

    /** The activity that this one started last, started in turn, or null. */
    protected Activity next(Activity activity) throws ClassNotFoundException {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity(); // a permission dialog, answered by grantPermissions
        }
        return intent == null ? null : start(intent);
    }

    /** The texts a user sees on the activity's window, in order. */
    protected static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString());
            CharSequence hint = ((TextView) view).getHint();
            if ((text == null || text.length() == 0) && hint != null) texts.add("[" + hint + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }

    /** Draws a finger over the list from fromY to toY: downwards pulls to refresh, upwards loads more. */
    protected void drag(ListView list, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {fromY, toY, toY};
        for (int i = 0; i < 3; i++) {
            MotionEvent event = MotionEvent.obtain(now, now, actions[i], 100, ys[i], 0);
            list.onTouchEvent(event);
            event.recycle();
        }
        settle();
    }

    /** Scrolls to the list's end (up) or top and pulls far enough to load more or to refresh. */
    protected void pull(ListView list, boolean up) {
        for (int i = 0; i < 30 && (up ? list.getLastVisiblePosition() < list.getCount() - 1 : list.getFirstVisiblePosition() > 0); i++) {
            list.scrollListBy(up ? 100 : -100);
        }
        if (up) drag(list, 500, 100); else drag(list, 100, 500);
    }
}
