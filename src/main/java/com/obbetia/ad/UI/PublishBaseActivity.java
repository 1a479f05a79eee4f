/*
 * Lets every screen of the publish flow close together when the ACTION_CLOSE_PUBLISH_PAGE
 * broadcast arrives.
 */
package com.obbetia.ad.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 发布流程界面的基类：收到 ACTION_CLOSE_PUBLISH_PAGE 广播（发布成功页发出）时一起关闭
 */
public class PublishBaseActivity extends BaseActivity {

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with Context.registerReceiver and not with LocalBroadcastManager, so the
        // sender must use a normal sendBroadcast with this action for the screens to close.
        registerReceiver(closeReceiver, new IntentFilter("ACTION_CLOSE_PUBLISH_PAGE"));
    }

    @Override
    public void onDestroy() {
        // Each registration made in onCreate is undone here, before super.onDestroy.
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }
}
