/*
 * Splash screen that runs a fixed chain: storage permission, then phone-state permission, then
 * creating two cache directories, then a two-second delayed task that opens the main screen when a
 * saved token is non-empty and the login screen otherwise. Each step starts only after the
 * previous one succeeds. A denial finishes the activity, and a permanent denial opens the
 * permission settings first. Back is swallowed while the chain runs.
 */
package com.obbetia.ad.UI.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.obbetia.ad.AdEditorApplication;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.LoginAndRegister.LoginActivity;
import com.obbetia.ad.UI.BaseActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.Logger;
import unnamed.PermissionCallback;
import unnamed.Permissions;
import unnamed.PermissionUtil;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;
import unnamed.WindowHelper;

/**
 * 启动页：申请权限并创建缓存目录后跳转
 */
public class SplashActivity extends BaseActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Pending launch tasks are posted here so onDestroy can remove them.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        WindowHelper.setupWindow(this);
        WindowHelper.setupStatusBar(this);
        requestStoragePermission();
    }

    /**
     * 申请存储权限，通过后再申请电话状态权限
     */
    private void requestStoragePermission() {
        // When storage is already granted, the request is skipped and the chain goes straight on
        // to the phone permission.
        if (!PermissionUtil.hasPermission(this, Permissions.Permission.STORAGE)) {
            PermissionUtil.with(this).permission(Permissions.Permission.STORAGE).request(new PermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean isAll) {
                    // A partial grant only shows a toast; the chain stops and the splash stays
                    // open.
                    if (isAll) {
                        requestPhonePermission();
                    } else {
                        ToastUtils.showShortToast("权限授予不完整，请重试");
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean isNoRemind) {
                    // isNoRemind means the user asked not to be asked again, so the settings page
                    // is opened before finishing.
                    if (isNoRemind) {
                        ToastUtils.showShortToast("被永久拒绝授权，请手动授予权限");
                        PermissionUtil.gotoPermissionSettings(SplashActivity.this);
                        finish();
                    } else {
                        ToastUtils.showShortToast("获取权限失败,请授予权限后进入");
                        finish();
                    }
                }
            });
        } else {
            requestPhonePermission();
        }
    }

    private void requestPhonePermission() {
        // Same pattern as the storage step; success here moves on to the cache directories.
        if (!PermissionUtil.hasPermission(this, "android.permission.READ_PHONE_STATE")) {
            PermissionUtil.with(this).permission("android.permission.READ_PHONE_STATE").request(new PermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean isAll) {
                    if (isAll) {
                        prepareCacheDirs();
                    } else {
                        ToastUtils.showShortToast("权限授予不完整，请重试");
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean isNoRemind) {
                    if (isNoRemind) {
                        ToastUtils.showShortToast("被永久拒绝授权，请手动授予权限");
                        PermissionUtil.gotoPermissionSettings(SplashActivity.this);
                        finish();
                    } else {
                        ToastUtils.showShortToast("获取权限失败,请授予权限后进入");
                        finish();
                    }
                }
            });
        } else {
            prepareCacheDirs();
        }
    }

    private void prepareCacheDirs() {
        // Each directory is created, including parents, only when missing; if mkdirs fails it is
        // only logged and launch still goes ahead.
        File cacheDir = new File(AdEditorApplication.a().a);
        if (!cacheDir.exists()) {
            if (cacheDir.mkdirs()) {
                Logger.logDebug(TAG, "make cache dir success");
            } else {
                Logger.logDebug(TAG, "make cache dir fail");
            }
        }
        File imgCacheDir = new File(AdEditorApplication.a().b);
        if (!imgCacheDir.exists()) {
            if (imgCacheDir.mkdirs()) {
                Logger.logDebug(TAG, "make img cache dir success");
            } else {
                Logger.logDebug(TAG, "make img cache dir fail");
            }
        }
        // The launch runs 2000 ms after the directories are checked, which keeps the splash
        // visible for that long.
        handler.postDelayed(new LaunchTask(this), 2000);
    }

    @Override
    protected void onDestroy() {
        // Removing every pending callback stops a queued LaunchTask from starting a screen after
        // the splash is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the user cannot leave the splash while the chain is running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示欢迎界面二秒后跳入MainActivity或LoginActivity
     */
    static class LaunchTask implements Runnable {

        /**
         * A static class holding only a weak reference, so a queued task does not keep the
         * activity alive.
         */
        WeakReference<SplashActivity> activityRef;

        public LaunchTask(SplashActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            SplashActivity activity = activityRef.get();
            // The token is read with "" as default; isEmpty treats both null and "" as empty, so
            // both lead to login.
            String token = (String) SharedPrefsUtils.getSharedPreference(activity, "token", "");
            if (!TextUtils.isEmpty(token)) {
                activity.startActivity(new Intent(activity, MainActivity.class));
            } else {
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }
            // Finishing removes the splash from the back stack, so back from the next screen does
            // not return here.
            activity.finish();
        }
    }

}
