/*
 * Shows the about screen: it inflates its layout, makes the title bar's left image close the
 * screen, and fills the version label with "V" plus the app's version name.
 */
package com.obbetia.ad.UI.Activity.Setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.TitleBar;

import unnamed.CommonUtils;

public class AboutActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // setupViews must run after setContentView, because findViewById only finds views in the
        // layout that is already inflated.
        setupViews();
    }

    private void setupViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.about_title);
        titleBar.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView versionText = (TextView) findViewById(R.id.about_version);
        // 版本号
        versionText.setText("当前版本: " + "V" + CommonUtils.getAppVersionName(AboutActivity.this));
    }
}
