/*
 * Hosts a bottom tab bar that switches four fragments in one container, and a centre button that
 * opens a bottom dialog for starting a new work in the editor. Tab clicks go through onClick,
 * which ignores the tab already shown and checks the user role before the terminal tab, then calls
 * showTab. showTab restyles every tab, hides every fragment created so far and adds or shows the
 * chosen one in a single transaction. The new-work dialog is built once and reused; its radio
 * buttons set sizeMode and orientation, which createWork reads when OK is pressed. Back has to be
 * pressed twice within two seconds to exit.
 */
package com.obbetia.ad.UI.Activity;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.ComponentCallbacks2;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.Editor.EditorActivity;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.Fragment.HomeFragment;
import com.obbetia.ad.okgo.OkGo;

import java.util.ArrayList;

import unnamed.HintDialog;
import unnamed.ImageLoaderUtils;
import unnamed.MineFragment;
import unnamed.ResourceFragment;
import unnamed.TerminalFragment;
import unnamed.ToastUtils;
import unnamed.UserRoleManager;
import unnamed.WindowHelper;

/**
 * APP主界面
 * <p>
 * 包含首页、素材、终端、我的4个Fragment页面，只有终端页面需要校验用户权限
 */

public class MainActivity extends BaseActivity implements ComponentCallbacks2, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = MainActivity.class.getSimpleName();


    /**
     * Each fragment is created the first time its tab is shown and kept afterwards, so it stays
     * null until then; hideFragments and showTab both rely on that null check.
     */
    private HomeFragment homeFragment;
    private ResourceFragment resourceFragment;
    private TerminalFragment tvFragment;
    private MineFragment mineFragment;
    /**
     * All four tab containers send their clicks to this activity's onClick, which tells them apart
     * by view id.
     */
    private LinearLayout homeTab;
    private LinearLayout resourceTab;
    private LinearLayout terminalTab;
    private LinearLayout mineTab;

    /**
     * resetTabStyles and showTab repaint these icons and labels to mark which tab is selected.
     */
    private ImageView homeTabIcon;
    private ImageView resourceTabIcon;
    private ImageView terminalTabIcon;
    private ImageView mineTabIcon;
    private TextView homeTabText;
    private TextView resourceTabText;
    private TextView terminalTabText;
    private TextView mineTabText;
    /**
     * Index of the tab shown; a click on the tab with this same index does nothing.
     */
    private int currentTab = 0;
    /**
     * Opens the new-work dialog, and when that dialog is dismissed it plays a short rotation.
     */
    private ImageButton newProgramTab;
    /**
     * The builder and the dialog are created on the first denied terminal click and the same
     * dialog is shown again after that.
     */
    private HintDialog.Builder dialogBuilder;
    private HintDialog noPermissionDialog;
    /**
     * Built on the first call to showNewWorkDialog; the view fields below belong to this dialog
     * and stay null until it is first opened.
     */
    private Dialog newWorkDialog;
    private EditText programNameInput;
    private RadioGroup defaultRatioGroup;
    private LinearLayout customRatioWrap;
    private EditText customWidthInput;
    private EditText customHeightInput;
    private ImageButton cancelButton;
    private Button okButton;
    /**
     * Time of the back press that last showed the exit hint; starting at 0 means the first press
     * always shows the hint.
     */
    private long lastBackPressTime = 0;

    /**
     * Set only by onCheckedChanged; createWork opens the editor only while this is 0.
     */
    private int sizeMode = 0;   //0:固定比例 1:自定义比例
    /**
     * Sent to the editor as the "ratio" extra; the horizontal and vertical radio buttons switch it
     * between 0 and 1.
     */
    private int orientation = 1;    //固定比例下 0:横屏 1:竖屏


    /**
     * Lets code receive every touch event the activity dispatches, before normal dispatch; the
     * boolean it returns is ignored.
     */
    public interface TouchListener {
        boolean handleTouchEvent(MotionEvent event);
    }

    /**
     * dispatchTouchEvent calls these listeners in the order they were added.
     */
    private ArrayList<TouchListener> touchListeners = new ArrayList<>();


    /**
     * Tab views must be bound before showTab(0), because showTab writes to the icon and text
     * fields; currentTab already starts at 0 to match.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        WindowHelper.setupWindow(this);
        WindowHelper.setupStatusBar(this);
        bindTabViews();
        showTab(0);
    }

    /**
     * Because super is not called, no view or fragment state is written to outState, so a
     * recreated activity starts again from tab 0 with new fragments instead of restoring old ones
     * that these fields would not reference.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e(TAG, "on low memory");
        ImageLoaderUtils.resumeRequests(this);
    }

    /**
     * When the UI becomes hidden, image requests are resumed first; the level is then passed on to
     * trimMemory for every level, including that one.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.e(TAG, "on trim memory");
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            ImageLoaderUtils.resumeRequests(this);
        }
        ImageLoaderUtils.trimMemory(this, level);
    }


    /**
     * The four tabs and the new-work button all use this activity as their click listener.
     */
    private void bindTabViews() {

        homeTab = findViewById(R.id.home_tab);
        resourceTab = findViewById(R.id.resource_tab);
        terminalTab = findViewById(R.id.terminal_tab);
        mineTab = findViewById(R.id.mine_tab);

        homeTabIcon = findViewById(R.id.home_tab_icon);
        resourceTabIcon = findViewById(R.id.resource_tab_icon);
        terminalTabIcon = findViewById(R.id.terminal_tab_icon);
        mineTabIcon = findViewById(R.id.mine_tab_icon);
        homeTabText = findViewById(R.id.home_tab_text);
        resourceTabText = findViewById(R.id.resource_tab_text);
        terminalTabText = findViewById(R.id.terminal_tab_text);
        mineTabText = findViewById(R.id.mine_tab_text);

        homeTab.setOnClickListener(this);
        resourceTab.setOnClickListener(this);
        terminalTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);

        newProgramTab = findViewById(R.id.new_program_tab);
        newProgramTab.setOnClickListener(this);
    }

    /**
     * tab 0，1，2，3=>首页，素材，终端，我的
     *
     * @param position 索引
     */
    private void showTab(int position) {
        // Every tab is reset to its unselected icon and gray text first, so afterwards only the
        // chosen tab is highlighted.
        resetTabStyles();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Every fragment created so far is hidden in the same transaction, so after commit only
        // the chosen one is visible.
        hideFragments(transaction);
        switch (position) {
            case 0:
                homeTabIcon.setImageResource(R.mipmap.tab_icon_home_on);
                homeTabText.setTextColor(getResources().getColor(R.color.light_blue));
                // The first visit adds a new fragment to main_body; later visits only show the
                // kept instance, so its state survives tab switches. A position outside 0–3 leaves
                // every tab unselected and every fragment hidden.
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.main_body, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                resourceTabIcon.setImageResource(R.mipmap.tab_icon_resource_on);
                resourceTabText.setTextColor(getResources().getColor(R.color.light_blue));
                if (resourceFragment == null) {
                    resourceFragment = new ResourceFragment();
                    transaction.add(R.id.main_body, resourceFragment);
                } else {
                    transaction.show(resourceFragment);
                }
                break;
            case 2:
                terminalTabIcon.setImageResource(R.mipmap.tab_icon_tv_on);
                terminalTabText.setTextColor(getResources().getColor(R.color.light_blue));
                if (tvFragment == null) {
                    tvFragment = new TerminalFragment();
                    transaction.add(R.id.main_body, tvFragment);
                } else {
                    transaction.show(tvFragment);
                }
                break;
            case 3:
                mineTabIcon.setImageResource(R.mipmap.tab_icon_my_on);
                mineTabText.setTextColor(getResources().getColor(R.color.light_blue));
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    transaction.add(R.id.main_body, mineFragment);
                } else {
                    transaction.show(mineFragment);
                }
                break;
        }
        // Hiding, adding and showing take effect together here.
        transaction.commit();
    }

    /**
     * The dialog is built on the first call and reused afterwards; its confirm button only
     * dismisses it.
     */
    private void showNoPermissionDialog() {
        if (noPermissionDialog == null) {
            dialogBuilder = new HintDialog.Builder(this);
            noPermissionDialog = dialogBuilder
                    .setTitle("提示")
                    .setMessage(getResources().getString(R.string.terminal_no_permission))
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            noPermissionDialog.dismiss();
                        }
                    })
                    .create();
        }
        noPermissionDialog.show();
    }

    /**
     * Example: a press at 10000 ms shows the hint and stores 10000; a press at 11500 ms (1500 ≤
     * 2000) finishes and ends the process; a press at 12500 ms instead would show the hint again
     * and store 12500. Returning true consumes the key, so the default back handling does not also
     * run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.showShortToast("再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Puts every tab back to its unselected icon and gray text; showTab then highlights one of
     * them.
     */
    private void resetTabStyles() {
        homeTabIcon.setImageResource(R.mipmap.tab_icon_home);
        resourceTabIcon.setImageResource(R.mipmap.tab_icon_resource);
        terminalTabIcon.setImageResource(R.mipmap.tab_icon_tv);
        mineTabIcon.setImageResource(R.mipmap.tab_icon_my);

        homeTabText.setTextColor(getResources().getColor(R.color.light_gray_text));
        resourceTabText.setTextColor(getResources().getColor(R.color.light_gray_text));
        terminalTabText.setTextColor(getResources().getColor(R.color.light_gray_text));
        mineTabText.setTextColor(getResources().getColor(R.color.light_gray_text));
    }

    /**
     * Fragments that were never created are skipped, since they are null and have nothing to hide.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (resourceFragment != null) {
            transaction.hide(resourceFragment);
        }
        if (tvFragment != null) {
            transaction.hide(tvFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }

    /**
     * currentTab changes only after showTab has run, so clicking the tab already shown skips the
     * fragment transaction.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_tab:
                if (currentTab == 0) {
                    break;
                } else {
                    showTab(0);
                }
                currentTab = 0;
                break;
            case R.id.resource_tab:
                if (currentTab == 1) {
                    break;
                } else {
                    showTab(1);
                }
                currentTab = 1;
                break;
            case R.id.terminal_tab:
                if (currentTab == 2) {
                    break;
                } else {
                    //检查终端权限
                    if (!UserRoleManager.getInstance().isNotNormalUser(this)) {
                        showNoPermissionDialog();
                        break;
                    } else {
                        showTab(2);
                    }
                }
                currentTab = 2;
                break;
            case R.id.mine_tab:
                if (currentTab == 3) {
                    break;
                } else {
                    showTab(3);
                }
                currentTab = 3;
                break;
            // Opens the new-work dialog without changing the selected tab.
            case R.id.new_program_tab:
                showNewWorkDialog();
                break;
        }
    }

    /**
     * The first call builds a full-width dialog aligned to the bottom of the screen and wires its
     * listeners; later calls only show it again. Every show also rotates the cancel button from
     * -45° back to 0°, starting 200 ms after the dialog opens.
     */
    private void showNewWorkDialog() {
        if (newWorkDialog == null) {
            newWorkDialog = new Dialog(this, R.style.Dialog);
            newWorkDialog.setContentView(R.layout.new_work_dialog);
            newWorkDialog.setCanceledOnTouchOutside(true);
            newWorkDialog.setCancelable(true);
            Window window = newWorkDialog.getWindow();
            window.setWindowAnimations(R.style.dialogWindowAnim);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);

            // These views are looked up in the dialog's content, not in the activity layout.
            programNameInput = (EditText) newWorkDialog.findViewById(R.id.new_program_name);
            RadioButton defaultRatioBtn = (RadioButton) newWorkDialog.findViewById(R.id.new_program_ratio_default);
            RadioButton customRatioBtn = (RadioButton) newWorkDialog.findViewById(R.id.new_program_ratio_custom);
            // The two size-mode buttons and the two orientation buttons all report to
            // onCheckedChanged, which tells them apart by id.
            defaultRatioBtn.setOnCheckedChangeListener(this);
            customRatioBtn.setOnCheckedChangeListener(this);


            defaultRatioGroup = (RadioGroup) newWorkDialog.findViewById(R.id.new_program_ratio_default_wrap);
            customRatioWrap = (LinearLayout) newWorkDialog.findViewById(R.id.new_program_ratio_custom_wrap);
            RadioButton horizontalRadio = (RadioButton) newWorkDialog.findViewById(R.id.new_program_ratio_h);
            RadioButton verticalRadio = (RadioButton) newWorkDialog.findViewById(R.id.new_program_ratio_v);
            verticalRadio.setOnCheckedChangeListener(this);
            horizontalRadio.setOnCheckedChangeListener(this);
            customWidthInput = (EditText) newWorkDialog.findViewById(R.id.new_program_ratio_custom_w);
            customHeightInput = (EditText) newWorkDialog.findViewById(R.id.new_program_ratio_custom_h);
            cancelButton = (ImageButton) newWorkDialog.findViewById(R.id.new_program_cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newWorkDialog.dismiss();
                }
            });
            okButton = (Button) newWorkDialog.findViewById(R.id.new_program_ok);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createWork();
                }
            });

            // Runs on every dismissal: the cancel button, a touch outside, back, or a successful
            // createWork. The new-work button turns from 45° back to 0°.
            newWorkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Animation rotate = new RotateAnimation(45, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setStartOffset(200);
                    rotate.setDuration(200);
                    rotate.setRepeatCount(0);
                    // With fillAfter false the view returns to its normal state when the animation
                    // ends.
                    rotate.setFillAfter(false);
                    newProgramTab.startAnimation(rotate);
                }
            });
        }
        newWorkDialog.show();
        Animation rotate = new RotateAnimation(-45, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setStartOffset(200);
        rotate.setDuration(200);
        rotate.setRepeatCount(0);
        rotate.setFillAfter(false);
        cancelButton.startAnimation(rotate);
    }

    /**
     * Only an exactly empty name is rejected; a name made only of spaces passes. On success the
     * editor gets name, mode 0, sizeMode 0 and ratio equal to orientation, and the name field is
     * cleared so the next open starts empty. In custom mode only a toast is shown and the dialog
     * stays open.
     */
    private void createWork() {
        if (programNameInput.getText().toString().equals("")) {
            ToastUtils.showShortToast("请输入作品名称");
            return;
        }
        Intent intent = new Intent(this, EditorActivity.class);
        intent.putExtra("name", programNameInput.getText().toString());
        intent.putExtra("mode", 0);
        if (sizeMode == 0) {
            intent.putExtra("sizeMode", 0); //0:固定按比例 1：自定义
            intent.putExtra("ratio", orientation);
            startActivity(intent);
            programNameInput.setText("");
            newWorkDialog.dismiss();
        } else {
            ToastUtils.showShortToast("暂不支持自定义宽高");
        }
    }

    /**
     * Only events with selected true are acted on, so the button that is being unchecked cannot
     * overwrite what the newly checked button has set.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean selected) {
        switch (button.getId()) {
            case R.id.new_program_ratio_default:
                if (selected) {
                    // Fixed mode shows the orientation radios and hides the custom width and
                    // height inputs; custom mode does the reverse.
                    defaultRatioGroup.setVisibility(View.VISIBLE);
                    customRatioWrap.setVisibility(View.GONE);
                    sizeMode = 0;
                }
                break;
            case R.id.new_program_ratio_custom:
                if (selected) {
                    defaultRatioGroup.setVisibility(View.GONE);
                    customRatioWrap.setVisibility(View.VISIBLE);
                    sizeMode = 1;
                }
                break;
            case R.id.new_program_ratio_v:
                if (selected) {
                    orientation = 1;
                }
                break;
            case R.id.new_program_ratio_h:
                if (selected) {
                    orientation = 0;
                }
        }
    }


    /**
     * Every listener sees the event before normal dispatch, whatever its return value, and the
     * activity's own dispatch result is returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (TouchListener listener : touchListeners) {
            listener.handleTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 is passed on to the terminal fragment; other results go to super
        // alone.
        if (requestCode == 1000) {
            tvFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any OkGo work tagged with this activity, so none of it outlives the activity.
        OkGo.getInstance().cancelTag(this);
    }
}
