/*
 * Shows a contact screen from its layout, and closes it when the title bar's left image is tapped.
 */
package com.obbetia.ad.UI.Activity.Setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.TitleBar;

public class ContactActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        // This lookup works only after setContentView has inflated activity_contact, the layout
        // that holds contact_title.
        TitleBar titleBar = (TitleBar) findViewById(R.id.contact_title);
        titleBar.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
