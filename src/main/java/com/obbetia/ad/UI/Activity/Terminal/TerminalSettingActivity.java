/*
 * Terminal settings menu that holds the AdTerminal passed in under the "data" extra. Its onClick
 * routes the back, basic, port, screenshot and formatting rows. Basic, port and screenshot each
 * start their own activity through startSettingActivity, which passes the same terminal on under
 * the same "data" key. Formatting opens a confirmation dialog that is built on first use and
 * reused.
 */
package com.obbetia.ad.UI.Activity.Terminal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.obbetia.ad.Model.Terminal.AdTerminal;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;

import unnamed.DeleteDialog;

public class TerminalSettingActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "TerminalSettingActivity";

    private ImageButton backButton;
    private RelativeLayout basicLayout, portLayout, screenshotLayout, updateLayout, formattingLayout;
    private DeleteDialog formattingDialog;

    /**
     * Read once in onCreate and handed to each child settings screen; this screen does not change
     * it.
     */
    private AdTerminal terminal;
    private DeleteDialog.DeleteDialogBuilder dialogBuilder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_setting);
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras holding a parcelable under "data", since
        // getExtras is used without a null check.
        terminal = bundle.getParcelable("data");
        initViews();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.terminal_setting_back);
        backButton.setOnClickListener(this);
        basicLayout = (RelativeLayout) findViewById(R.id.terminal_setting_basic);
        basicLayout.setOnClickListener(this);
        portLayout = (RelativeLayout) findViewById(R.id.terminal_setting_port);
        portLayout.setOnClickListener(this);
        screenshotLayout = (RelativeLayout) findViewById(R.id.terminal_setting_screenshot);
        screenshotLayout.setOnClickListener(this);
        updateLayout = (RelativeLayout) findViewById(R.id.terminal_setting_update);
        updateLayout.setOnClickListener(this);
        formattingLayout = (RelativeLayout) findViewById(R.id.terminal_setting_formatting);
        formattingLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.terminal_setting_back:
                finish();
                break;
            case R.id.terminal_setting_basic:
                startSettingActivity(new Intent(this, TerminalBasicSettingActivity.class));
                break;
            case R.id.terminal_setting_formatting:
                showFormattingDialog();
                break;
            case R.id.terminal_setting_port:
                startSettingActivity(new Intent(this, TerminalPortSettingActivity.class));
                break;
            case R.id.terminal_setting_screenshot:
                startSettingActivity(new Intent(this, TerminalScreenshotSettingActivity.class));
                break;
        }
    }

    /**
     * Children read the terminal back with the same "data" key that onCreate uses.
     */
    private void startSettingActivity(Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", terminal);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * In the shown listeners, both the cancel and OK buttons only dismiss the dialog.
     */
    private void showFormattingDialog() {
        // Rebuilds the builder and dialog together if either is missing, so the two always belong
        // to each other.
        if (dialogBuilder == null || formattingDialog == null) {
            dialogBuilder = new DeleteDialog.DeleteDialogBuilder(this);
            formattingDialog = dialogBuilder
                    .setMessage(getResources().getString(R.string.terminal_setting_formatting_msg))
                    .setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            formattingDialog.dismiss();
                        }
                    })
                    .setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            formattingDialog.dismiss();
                        }
                    }).create();
        }
        formattingDialog.show();
    }
}
