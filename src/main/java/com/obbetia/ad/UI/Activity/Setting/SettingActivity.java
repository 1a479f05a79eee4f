/*
 * Runs the settings screen: rows open the question, contact and about screens, logout clears the
 * stored session and returns to login, and a cache row shows and clears cached data. On create,
 * CacheSizeTask measures the cache in the background and writes the formatted size into the label.
 * Tapping the cache row starts a thread that pauses image requests, clears CacheManager, then
 * posts message 0 to CleanResultHandler, which sets the label to "0 B". The static cleaning flag
 * links these steps, and the cache row refuses a new clean while it is true.
 */
package com.obbetia.ad.UI.Activity.Setting;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetia.ad.AdEditorApplication;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.LoginAndRegister.LoginActivity;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.TitleBar;
import com.obbetia.ad.okgo.db.CacheManager;

import java.lang.ref.WeakReference;

import unnamed.CommonUtils;
import unnamed.FileSizeUtils;
import unnamed.ImageLoaderUtils;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SettingActivity";
    /**
     * Static, so it is shared by every SettingActivity instance; computeCacheSize and a cache-row
     * click set it true, and showCacheSize and the handler on message 0 set it false.
     */
    private static boolean cleaning = false;

    private CacheSizeTask cacheSizeTask;
    private CleanResultHandler cleanResultHandler;

    private RelativeLayout questionItem;
    private RelativeLayout contactItem;
    private RelativeLayout cleanItem;
    private RelativeLayout versionItem;
    private TextView cleanNumText;
    private TextView versionText;
    private Button logoutButton;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        setupViews();

        // Created on the main thread, so messages sent from the cleaning thread are handled on the
        // main thread, where views may be touched.
        cleanResultHandler = new CleanResultHandler(this);

        cacheSizeTask = new CacheSizeTask(this);
        // The cache size is computed off the main thread from the application's cache folder (a). The
        // label stays unset until the task finishes.
        cacheSizeTask.execute(new String[]{AdEditorApplication.getInstance().a});
    }

    private void setupViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.setting_title);
        titleBar.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 常见问题和联系客服项
        questionItem = (RelativeLayout) findViewById(R.id.setting_question);
        questionItem.setOnClickListener(this);
        contactItem = (RelativeLayout) findViewById(R.id.setting_contact);
        contactItem.setOnClickListener(this);
        // 清理缓存项
        cleanItem = (RelativeLayout) findViewById(R.id.setting_clean);
        cleanItem.setOnClickListener(this);
        cleanNumText = (TextView) findViewById(R.id.setting_clean_num);
        // 版本号项
        versionText = (TextView) findViewById(R.id.setting_version);
        // 退出登录按钮
        logoutButton = (Button) findViewById(R.id.setting_logout);
        logoutButton.setOnClickListener(this);
        versionItem = (RelativeLayout) findViewById(R.id.setting_version_wrap);
        versionItem.setOnClickListener(this);
        // 版本号
        String verionString = "V" + CommonUtils.getAppVersionName(SettingActivity.this);
        versionText.setText(verionString);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 缓存清理
            case R.id.setting_clean:
                // cleaning stays true from the start of the size computation until the result is
                // shown. For example, a tap right after the screen opens shows the wait toast,
                // while a tap after the size appears starts a clean.
                if (!cleaning) {
                    // Set here on the main thread, so a second tap that arrives before the thread
                    // runs is already refused.
                    cleaning = true;
                    clearCache();
                }
                else {
                    ToastUtils.showShortToast("请等待缓存计算完成");
                }
                break;
            // 版本号
            case R.id.setting_version_wrap:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            // 常见问题
            case R.id.setting_question:
                startActivity(new Intent(this, QuestionActivity.class));
                break;
            // 联系客服
            case R.id.setting_contact:
                startActivity(new Intent(this, ContactActivity.class));
                break;
            // 注销登录
            case R.id.setting_logout:
                // 注销登录信息
                SharedPrefsUtils.removeSharedPreference(this, "accountId");
                SharedPrefsUtils.removeSharedPreference(this, "token");
                SharedPrefsUtils.removeSharedPreference(this, "institutionalRole");
                SharedPrefsUtils.removeSharedPreference(this, "nickName");
                SharedPrefsUtils.removeSharedPreference(this, "headPortrait");
                SharedPrefsUtils.removeSharedPreference(this, "platformRole");

                // The session keys are removed before the ACTION_LOGOUT broadcast is sent, and
                // this screen finishes after starting LoginActivity, so back does not return to
                // it.
                Intent intent = new Intent();
                intent.setAction("ACTION_LOGOUT");
                sendBroadcast(intent);
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 删除缓存
     */
    private void clearCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag is set on the main thread before this thread starts. Only the handler
                // resets it, after message 0 arrives.
                cleaning = true;
                // 停止缓存
                ImageLoaderUtils.pauseRequests(SettingActivity.this);
                // 删除缓存
                CacheManager.getInstance().clear();

                // Sent only after clear() returns, so the label resets once clearing has finished.
                cleanResultHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps the size task from calling onPostExecute after the screen is destroyed.
        cacheSizeTask.cancel(true);
    }


    /**
     * 计算缓存大小
     */
    static class CacheSizeTask extends AsyncTask {

        /**
         * A weak reference lets the task run without holding the activity in memory.
         */
        WeakReference<SettingActivity> activityRef;

        CacheSizeTask(SettingActivity activity) {
            activityRef = new WeakReference<SettingActivity>(activity);
        }

        /**
         * Runs on the background thread. params[0] is the path passed to execute, and
         * FileSizeUtils returns the size already formatted as display text.
         */
        protected String computeCacheSize(String... params) {
            cleaning = true;
            return FileSizeUtils.getFormattedSize(params[0]);
        }

        /**
         * Runs on the main thread, so it may update the label; clearing cleaning here is what lets
         * the cache row start a clean again.
         */
        protected void showCacheSize(String cacheSize) {
            super.onPostExecute(cacheSize);
            activityRef.get().cleanNumText.setText(cacheSize);
            cleaning = false;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The raw AsyncTask passes untyped arrays, hence the casts in these bridges; execute
            // receives a String[] directly, so this cast holds.
            return computeCacheSize((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showCacheSize((String) o);
        }
    }

    static class CleanResultHandler extends Handler {

        WeakReference<SettingActivity> activityRef;

        CleanResultHandler(SettingActivity activity) {
            activityRef = new WeakReference<SettingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only code 0, sent by clearCache's thread, is handled; the label is set to "0 B"
            // instead of being measured again.
            if (msg.what == 0) {
                cleaning = false;
                ToastUtils.showShortToast("清理完成");
                activityRef.get().cleanNumText.setText("0 B");
            }
        }
    }
}
