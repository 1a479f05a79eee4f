/*
 * Drives a two-step password reset screen. In step one the user enters a phone number or email
 * address and requests a verification code, which starts a 60-second countdown on the get-code
 * button. Submitting that code triggers a check, and a passing check swaps step one's layout for
 * step two's and stores the verified account in verifyWay. Step two sends verifyWay together with
 * the MD5 hex of the confirmed new password, then opens the login screen on success. Every request
 * is tagged with this activity so onDestroy can cancel it. requestInProgress, set by lockButton
 * and cleared by unlockButton, blocks the back key while a verify or reset request runs.
 */
package com.obbetia.ad.UI.Activity.LoginAndRegister;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.PatchRequest;
import com.obbetia.ad.okgo.request.PostRequest;
import com.obbetia.ad.okgo.request.base.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

import unnamed.LoadingDialogManager;
import unnamed.Logger;
import unnamed.Md5Utils;
import unnamed.ToastUtils;

/**
 * 忘记密码Activity
 */
public class PassForgetActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PassForgetActivity";

    private TextView titleView;

    private LinearLayout stepOneLayout;
    private LinearLayout stepTwoLayout;

    private EditText phoneInput;
    private EditText codeInput;
    private TextView getCodeButton;
    private Button submitButton;

    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private Button confirmButton;


    /**
     * Assigned only when the code check succeeds, so it stays null until step one passes;
     * resetPassword sends it as the account whose password changes.
     */
    private String verifyWay;       //验证账号
    /**
     * True from a verify or reset request's onStart until its onFinish; onKeyDown reads it to
     * ignore the back key. The code request never sets it.
     */
    private boolean requestInProgress = false;  //判断是否有请求在执行，实现将返回键制空功能
    /**
     * Stops a second code request from starting while one is pending. It is set before sending and
     * cleared in that request's onFinish whatever the outcome.
     */
    private boolean codeRequesting = false;  //判断发送验证码请求是否在执行
    /**
     * A new timer is created on each successful code request; the field keeps the latest one so
     * onDestroy can cancel it.
     */
    private PassForgetCodeTimer codeTimer;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passfoget);

        bindViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.password_forget_back:
                finish();
                break;
                
            case R.id.password_forget_getCode:
                // A tap during a pending code request returns silently instead of queueing a
                // second request.
                if (codeRequesting) return;
                //获取验证码
                String acc1 = phoneInput.getText().toString();
                if (acc1.equals("")){
                    ToastUtils.showShortToast("请输入手机号/邮箱");
                    return;
                }

                // The input passes if either full-string match succeeds. One pattern is an
                // 11-digit number with a listed prefix: "13812345678" matches 13[0-9] followed by
                // eight digits. The other is a lowercase email address. An address with uppercase
                // letters matches neither and is rejected.
                if (!Pattern.matches("^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,3,5-8])|(18[0-9])|166|198|199|(147))\\d{8}$", acc1)
                        && !Pattern.matches("[a-z0-9]+([._\\\\-]*[a-z0-9])*@([a-z0-9]+[-a-z0-9]*[a-z0-9]+\\.){1,63}[a-z0-9]+$", acc1)){
                    ToastUtils.showShortToast("手机号/邮箱输入不正确");
                    return;
                }
                // Set before the request is built, so a quick second tap is already stopped by the
                // check above.
                codeRequesting = true;
                requestVerificationCode(acc1);
                break;

            case R.id.password_forget_submit:
                verifyCode();
                break;

            case R.id.password_forget_confirm:
                resetPassword();
                break;

            case R.id.to_login:
                // Finishing here replaces this screen with the login screen instead of stacking
                // them.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 重置密码页面点击确认提交时发送的请求，提交新密码
     */
    @SuppressWarnings("deprecation")
    private void resetPassword(){
        String p1 = newPasswordInput.getText().toString();
        String p2 = confirmPasswordInput.getText().toString();
        // Both fields must be non-empty; whitespace-only input is not trimmed and counts as
        // entered.
        if (p1.equals("") || p2.equals("")){
            ToastUtils.showShortToast("请输入新密码");
            return;
        }

        // The two entries must match exactly, so p1 and p2 are interchangeable below.
        if (!p1.equals(p2)){
            ToastUtils.showShortToast("两次密码输入不一致");
            return;
        }
        //发送patch请求
        Map<String,Object> loginDetail = new HashMap<>();
        loginDetail.put("way",verifyWay);
        // Only the MD5 hex digest of the new password goes into the body, never the plain text.
        loginDetail.put("password", Md5Utils.md5Hex(p2));

        JSONObject j = new JSONObject(loginDetail);
        // The tag lets cancelTag in onDestroy drop this request if the screen closes first.
        PatchRequest<String> request = OkGo.<String>patch("http://api.adplatform.example/ap/mobile/account/password2").tag(this);
        request.upJson(j).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String body = response.body();
                    Logger.logError(TAG,body);
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(body);
                    // Only a response code of 10000 takes the success path. Any other code appends
                    // the server's msg to the failure toast and leaves step two open so the user
                    // can retry.
                    if (jsonObject.getInteger("code") == 10000) {
                        ToastUtils.showShortToast("修改密码成功");
                        startActivity(new Intent(PassForgetActivity.this, LoginActivity.class));
                        finish();
                    }else{
                        ToastUtils.showShortToast("修改密码失败" + jsonObject.getString("msg") );
                    }

                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    if (response.getException() != null)
                        response.getException().printStackTrace();
                    ToastUtils.showShortToast("修改密码失败");
                }

                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    super.onStart(request);
                    // The loading dialog and button lock begin in onStart and are undone in
                    // onFinish, so both the success and error outcomes restore the screen.
                    LoadingDialogManager.getInstance().showLoading(PassForgetActivity.this);
                    hideKeyboard();
                    // Type 1 selects step two's confirm button and also sets requestInProgress.
                    lockButton(1);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    unlockButton(1);
                    LoadingDialogManager.getInstance().dismissLoading();
                }
            });
    }

    /**
     * 获取验证码
     * @param acc 手机号或邮箱
     */
    @SuppressWarnings("deprecation")
    private void requestVerificationCode(String acc){

        //发送post请求，获取验证码
        Map<String,Object> loginDetail = new HashMap<>();
        loginDetail.put("way",acc);
        JSONObject j = new JSONObject(loginDetail);

        // The body carries only the account under the key "way", the same key the verify and reset
        // requests use.
        PostRequest<String> request = OkGo.<String>post("http://api.adplatform.example/cp/mobile/verification/code").upJson(j).tag(this);
        request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String body = response.body();
                    Logger.logError(TAG,body);
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(body);
                    // The countdown starts only on a 10000 response; a failed send leaves the
                    // get-code button usable at once.
                    if (jsonObject.getInteger("code") == 10000) {
                        ToastUtils.showShortToast("发送成功");
                        //开始计时
                        codeTimer = new PassForgetCodeTimer(60000, 1000);
                        codeTimer.start();
                    }
                    else {
                        ToastUtils.showShortToast("获取验证码失败,请重试" + jsonObject.getString("msg"));
                    }

                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    Logger.logError(TAG,"code=" + response.code());
                    if (response.getException() != null) {
                        response.getException().printStackTrace();
                    }
                    ToastUtils.showShortToast("获取手机验证码失败");
                }

                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    super.onStart(request);
                    hideKeyboard();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Clearing this on every outcome lets the button respond again; after a
                    // successful send, the countdown is what keeps the button unclickable.
                    codeRequesting = false;
                }
            });
    }

    /**
     * 验证验证码
     */
    @SuppressWarnings("deprecation")
    private void verifyCode(){
        // final because the success callback captures it to record the verified account.
        final String phone = phoneInput.getText().toString();
        String code = codeInput.getText().toString();
        if (phone.equals("")){
            ToastUtils.showShortToast("请输入手机号");
            return;
        }
        // The empty checks run before the pattern check, so an empty account gets the "enter"
        // toast rather than the "incorrect" one.
        if (code.equals("")){
            ToastUtils.showShortToast("请输入手机验证码");
            return;
        }
        //验证手机号码是否正确
        if (!Pattern.matches("^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,3,5-8])|(18[0-9])|166|198|199|(147))\\d{8}$", phone)
                && !Pattern.matches("[a-z0-9]+([._\\\\-]*[a-z0-9])*@([a-z0-9]+[-a-z0-9]*[a-z0-9]+\\.){1,63}[a-z0-9]+$", phone)){
            ToastUtils.showShortToast("手机号输入不正确");
            return;
        }

        //发送patch请求验证
        Map<String, Object> loginDetail = new HashMap<>();
        // The verify body sends tag 1 with the account and the code as typed.
        loginDetail.put("tag", 1);
        loginDetail.put("way", phone);
        loginDetail.put("code", code);
        JSONObject j = new JSONObject(loginDetail);
        PatchRequest<String> request = OkGo.<String>patch("http://api.adplatform.example/ap/mobile/account/password1").upJson(j).tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                Logger.logError(TAG, body);
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(body);
                if (jsonObject.getInteger("code") == 10000) {
                    //验证成功，显示新密码页面，输入新的密码
                    stepOneLayout.setVisibility(View.GONE);
                    stepTwoLayout.setVisibility(View.VISIBLE);
                    // The title is switched to step two's heading string.
                    titleView.setText(getResources().getText(R.string.set_new_pass));
                    // Records the account that was submitted, captured before the request, instead
                    // of rereading phoneInput later. The step-one layout is now hidden, so the
                    // value cannot be edited before the reset.
                    verifyWay = phone;
                }else{
                    ToastUtils.showShortToast("验证失败" + jsonObject.getString("msg") );
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (response.getException() != null)
                    response.getException().printStackTrace();
                ToastUtils.showShortToast("验证失败");
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                LoadingDialogManager.getInstance().showLoading(PassForgetActivity.this);
                hideKeyboard();
                // Type 0 locks step one's submit button while verification runs.
                lockButton(0);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                unlockButton(0);
                LoadingDialogManager.getInstance().dismissLoading();
            }
        });
    }

    /**
     * 锁定按钮
     * @param type 锁定代表,  0=第一页面提交按钮  1=第二页面确认按钮
     */
    private void lockButton(int type){
        // The shared flag is set whatever the type; any type other than 0 selects the confirm
        // button, not just 1.
        requestInProgress = true;
        if (type == 0){
            submitButton.setClickable(false);
            submitButton.setEnabled(false);
        }else{
            confirmButton.setClickable(false);
            confirmButton.setEnabled(false);
        }
    }

    /**
     * 解锁按钮
     * @param type 解锁代表,  0=第一页面提交按钮  1=第二页面确认按钮
     */
    private void unlockButton(int type){
        // Clears the shared flag for either button. This is fine as it stands because only one
        // step's request runs at a time.
        requestInProgress = false;
        if (type == 0){
            submitButton.setEnabled(true);
            submitButton.setClickable(true);
        }else {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
        }
    }

    /**
     * 初始化控件
     */
    private void bindViews() {
        // Must run after setContentView, since each lookup searches the inflated layout.
        ImageButton backButton = (ImageButton) findViewById(R.id.password_forget_back);
        titleView = (TextView) findViewById(R.id.password_forget_title);
        stepOneLayout = (LinearLayout) findViewById(R.id.password_forget_step1);
        stepTwoLayout = (LinearLayout) findViewById(R.id.password_forget_step2);

        //绑定事件
        backButton.setOnClickListener(this);

        phoneInput = (EditText) findViewById(R.id.password_forget_phone);
        codeInput = (EditText) findViewById(R.id.password_forget_code);
        getCodeButton = (TextView) findViewById(R.id.password_forget_getCode);
        submitButton = (Button) findViewById(R.id.password_forget_submit);

        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        newPasswordInput = (EditText) findViewById(R.id.password_forget_new);
        confirmPasswordInput = (EditText) findViewById(R.id.password_forget_new2);
        confirmButton = (Button) findViewById(R.id.password_forget_confirm);
        confirmButton.setOnClickListener(this);

        TextView loginInstead = (TextView) findViewById(R.id.to_login);
        loginInstead.setOnClickListener(this);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  //获取系统服务
        // Does nothing when no view has focus or the focused view has no window token, so calling
        // it from any request's onStart cannot fail on a missing focus.
        if (imm != null && imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //隐藏软键盘
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //在请求未执行完返回键将没用
            return !requestInProgress && super.onKeyDown(keyCode, event);
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the tagged requests and the timer stops callbacks from touching this
        // destroyed activity's views, toasts and dialogs.
        OkGo.getInstance().cancelTag(this);
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }

    /**
     * 生成验证码成功后，定时管理
     */
    class PassForgetCodeTimer extends CountDownTimer {

        PassForgetCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * The unclickable state is set again on every tick. The label uses integer seconds: 42500
         * ms left gives 42500/1000 = 42.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setClickable(false);
            getCodeButton.setTextColor(getResources().getColor(R.color.light_gray_text));
            String text = millisUntilFinished/1000 + "秒后可重新获取";
            getCodeButton.setText(text);

        }

        @Override
        public void onFinish() {
            // Restores the label, colour and clickability once 60000 ms have elapsed.
            getCodeButton.setText("重新获取验证码");
            getCodeButton.setTextColor(getResources().getColor(R.color.light_blue));
            getCodeButton.setClickable(true);
        }
    }

}
