/*
 * Base of the app's screens: permission results go to the normal Activity handling first and are
 * then passed to PermissionUtil.
 */
package com.obbetia.ad.UI;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import unnamed.PermissionUtil;

/**
 * 所有界面的基类：把运行时权限的申请结果交回 PermissionUtil 的回调
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs after super, so fragment dispatch has already happened when PermissionUtil sees the
        // result.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
