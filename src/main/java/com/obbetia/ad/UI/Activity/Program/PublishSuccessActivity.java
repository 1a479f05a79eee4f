/*
 * Shows the confirmation screen after publishing. The title bar's right text sends a broadcast
 * with the action ACTION_CLOSE_PUBLISH_PAGE. The home button sends the same broadcast after it
 * starts MainActivity.
 */
package com.obbetia.ad.UI.Activity.Program;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.MainActivity;
import com.obbetia.ad.UI.PublishBaseActivity;
import com.obbetia.ad.UI.View.TitleBar;

public class PublishSuccessActivity extends PublishBaseActivity {
    private static final String logTag = "PublishSuccessActivity";
    private Button toHomeButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_success);
        initViews();
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.publish_success_title);
        titleBar.setOnRightTextClickListener(new TitleBar.OnRightTextClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Sends only the broadcast; this action starts no activity.
                intent.setAction("ACTION_CLOSE_PUBLISH_PAGE");
                sendBroadcast(intent);
            }
        });

        toHomeButton = (Button) findViewById(R.id.publish_success_toHome);
        toHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts MainActivity and then broadcasts the same close action as the title bar;
                // this screen does not call finish here.
                Intent intent = new Intent(PublishSuccessActivity.this, MainActivity.class);
                startActivity(intent);
                Intent intent2 = new Intent();
                intent2.setAction("ACTION_CLOSE_PUBLISH_PAGE");
                sendBroadcast(intent2);
            }
        });
    }

}
