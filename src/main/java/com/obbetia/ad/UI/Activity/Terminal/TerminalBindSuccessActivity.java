/*
 * Confirmation screen opened after a successful bind in TerminalBindInfoActivity, which finishes
 * itself, so closing this screen returns to whatever came before the bind form.
 */
package com.obbetia.ad.UI.Activity.Terminal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.TitleBar;

public class TerminalBindSuccessActivity extends BaseActivity {

    private static final String TAG = TerminalBindInfoActivity.class.getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_bind_success);

        TitleBar titleBar = (TitleBar) findViewById(R.id.terminal_bind_success_title);
        // The title bar's right action is the only way out added here; it just finishes the
        // activity.
        titleBar.setOnRightTextClickListener(new TitleBar.OnRightTextClickListener() {
            @Override
            public void onClick(View view) {
                TerminalBindSuccessActivity.this.finish();
            }
        });
    }
}
