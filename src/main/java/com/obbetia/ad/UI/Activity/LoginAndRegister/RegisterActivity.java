/*
 * Runs the registration screen. The user enters a phone number or email address, requests a
 * verification code that starts a 60-second countdown, fills in the code and a password, and must
 * tick the agreement checkbox. submitRegistration validates these fields in order, locks the
 * register button, and hands the body to register, which posts tag 1, the account, the code and
 * the MD5 hex of the password. A 10000 response stores the credential and profile fields from the
 * response's obj in shared preferences and opens MainActivity. The registering flag, set before
 * the request and cleared in its onFinish, blocks repeat submits and the back key. onDestroy
 * cancels tagged requests and the countdown.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.MainActivity;
import com.obbetia.ad.UI.Activity.WebActivity;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.PostRequest;
import com.obbetia.ad.okgo.request.base.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

import unnamed.LoadingDialogManager;
import unnamed.Logger;
import unnamed.Md5Utils;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;

/**
 * 注册界面
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RegisterActivity";

    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private TextView getCodeButton;
    private CheckBox agreementCheckBox;
    private Button registerButton;

    /**
     * Set by lockRegisterButton before the request is built, not in onStart, and cleared in the
     * request's onFinish. onClick and onKeyDown both read it.
     */
    private boolean registering = false;  //注册判断
    /**
     * Stops a second code request while one is pending; it is cleared in that request's onFinish
     * on success or error.
     */
    private boolean codeRequesting = false;  //发送验证码请求判断
    /**
     * A new timer is assigned on each successful code request; the field exists so onDestroy can
     * cancel the latest one.
     */
    private RegisterCodeTimer codeTimer;  //验证码倒计时


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);



        bindViews();    //初始化所有控件
    }

    /**
     * 初始化所有控件
     */
    private void bindViews() {

        //获取注册UI控件
        ImageButton backButton = (ImageButton) findViewById(R.id.register_back);
        // These lookups only work after setContentView has inflated the layout in onCreate.
        phoneInput = (EditText) findViewById(R.id.register_phone);
        codeInput = (EditText) findViewById(R.id.register_code);
        passwordInput = (EditText) findViewById(R.id.register_pass);
        getCodeButton = (TextView) findViewById(R.id.register_getCode);
        agreementCheckBox = (CheckBox) findViewById(R.id.register_check);
        TextView agreementView = (TextView) findViewById(R.id.register_agreement);
        TextView loginView = (TextView) findViewById(R.id.register_to_login);
        registerButton = (Button) findViewById(R.id.register_btn);


        //进行点击绑定
        backButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        loginView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    /**
     * 处理所有点击事件
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //退出
            case R.id.register_back:
                finish();
                break;

            //去登录
            case R.id.register_to_login:
                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                finish();
                break;

            //跳转到注册协议的界面,访问网页实现
            case R.id.register_agreement:
                // This activity is not finished, so returning from the agreement page finds the
                // form still filled in.
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", "https://www.adplatform.example/html/login/register_info.html");
                intent.putExtra("title", getResources().getText(R.string.register_agreement_title));
                startActivity(intent);
                break;

            //获取验证码
            case R.id.register_getCode:
                // A tap while a code request is pending returns quietly instead of sending a
                // duplicate.
                if (codeRequesting) return;
                String acc1 = phoneInput.getText().toString();
                if (acc1.equals("")){
                    ToastUtils.showShortToast("请输入手机号/邮箱");
                    return;
                }
                // The input passes if it is either an 11-digit number with a listed prefix, such
                // as "13812345678", or an email address in lowercase letters. The same pair of
                // patterns guards submission.
                if (!Pattern.matches("^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,3,5-8])|(18[0-9])|166|198|199|(147))\\d{8}$", acc1)
                        && !Pattern.matches("[a-z0-9]+([._\\\\-]*[a-z0-9])*@([a-z0-9]+[-a-z0-9]*[a-z0-9]+\\.){1,63}[a-z0-9]+$", acc1)){
                    ToastUtils.showShortToast("手机号/邮箱输入不正确");
                    return;
                }
                //请求验证码
                codeRequesting = true;
                requestVerificationCode(acc1);
                break;

            //注册，提交数据
            case R.id.register_btn:
                // This check adds to the disabled button, which is locked only once validation has
                // passed.
                if (registering){
                    ToastUtils.showShortToast("已经在注册了");
                    return;
                }
                submitRegistration();
                break;

            default:
                break;
        }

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

        PostRequest<String> request = OkGo.<String>post("http://api.adplatform.example/cp/mobile/verification/code").upJson(j).tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response.body());
                // A non-10000 code returns early, so the countdown starts only after a successful
                // send.
                if (jsonObject.getInteger("code") != 10000) {
                    ToastUtils.showShortToast("获取验证码失败,请重试" + jsonObject.getString("msg"));
                    return;
                }
                //开始计时
                codeTimer = new RegisterCodeTimer(60000, 1000);
                codeTimer.start();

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
                // Cleared on every outcome. After a successful send, the countdown rather than
                // this flag keeps the button unclickable.
                codeRequesting = false;
            }
        });

    }

    /**
     * 提交注册的信息---真正执行注册
     */
    @SuppressWarnings("deprecation")
    private void submitRegistration(){
        String phone = phoneInput.getText().toString();
        String code = codeInput.getText().toString();
        String password = passwordInput.getText().toString();
        // Checks run in a fixed order: empty account, account format, empty code, empty password,
        // then the agreement box. The first failure shows its toast and returns before anything is
        // locked.
        if (phone.equals("")){
            ToastUtils.showShortToast("请输入手机号/邮箱");
            return;
        }
        if (!Pattern.matches("^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,3,5-8])|(18[0-9])|166|198|199|(147))\\d{8}$", phone)
                && !Pattern.matches("[a-z0-9]+([._\\\\-]*[a-z0-9])*@([a-z0-9]+[-a-z0-9]*[a-z0-9]+\\.){1,63}[a-z0-9]+$", phone)){
            ToastUtils.showShortToast("手机号/邮箱输入不正确");
            return;
        }

        if (code.equals("")){
            ToastUtils.showShortToast("请输入手机验证码");
            return;
        }

        if (password.equals("")){
            ToastUtils.showShortToast("请输入密码");
            return;
        }

        if (!agreementCheckBox.isChecked()){
            ToastUtils.showShortToast("请同意注册协议");
            return;
        }
        // Locking before register sets registering before the request is built, so a fast second
        // tap sees it at once.
        lockRegisterButton();   //锁定按钮

        //发送注册的post请求，提交注册信息详情
        Map<String,Object> jsonData = new HashMap<>();
        jsonData.put("tag", 1);
        jsonData.put("way", phone);
        jsonData.put("code", code);
        // Only the MD5 hex digest of the password goes into the body.
        jsonData.put("password", Md5Utils.md5Hex(password));
        register(new JSONObject(jsonData));
    }

    /**
     * 发送注册请求
     * @param jsonData 输入的json数据
     */
    @SuppressWarnings("deprecation")
    private void register(JSONObject jsonData){
        // Tagged so cancelTag in onDestroy drops the request if the screen closes mid-flight.
        PostRequest<String> request = OkGo.<String>post("http://api.adplatform.example/ap/mobile/account").upJson(jsonData).tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(body);
                //响应中含有登录凭证，只记录返回码
                Logger.logError(TAG, "code=" + jsonObject.getInteger("code"));
                // A response code of 10000 takes the success path; any other code appends the
                // server's msg to the failure toast.
                if (jsonObject.getInteger("code") == 10000) {
                    com.alibaba.fastjson.JSONObject obj = jsonObject.getJSONObject("obj");
                    // The token joins two response fields with an underscore: key "abc" and value
                    // "123" become "abc_123".
                    String token  = obj.getString("key") + "_" + obj.getString("value");
                    //存入账号信息
                    SharedPrefsUtils.putSharedPreference(RegisterActivity.this,"token", token);
                    // These values are passed as returned in obj without conversion, so their
                    // stored types follow the response.
                    SharedPrefsUtils.putSharedPreference(RegisterActivity.this,"accountId",obj.get("accountId"));
                    SharedPrefsUtils.putSharedPreference(RegisterActivity.this,"institutionalRole", obj.get("institutionalRole"));

                    SharedPrefsUtils.putSharedPreference(RegisterActivity.this,"nickName", obj.get("nickName"));
                    SharedPrefsUtils.putSharedPreference(RegisterActivity.this,"headPortrait", obj.get("headPortrait"));
                    SharedPrefsUtils.putSharedPreference(RegisterActivity.this,"platformRole", obj.get("platformRole"));
                    //跳转页面
                    startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                    finish();
                }else{
                    ToastUtils.showShortToast("注册失败" + jsonObject.getString("msg") );
                }

            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                hideKeyboard();
                // The loading dialog shown here is dismissed in onFinish.
                LoadingDialogManager.getInstance().showLoadingWithMessage(RegisterActivity.this, "正在注册...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The button is unlocked on both outcomes; after a success the activity is already
                // finishing.
                unlockRegisterButton();
                LoadingDialogManager.getInstance().dismissLoading();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (response.getException() != null)
                    response.getException().printStackTrace();
                ToastUtils.showShortToast("注册失败");
            }
        });
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  //获取系统服务
        if (imm != null && imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //隐藏软键盘
            }
        }
    }

    /**
     * 锁定注册按钮
     */
    private void lockRegisterButton(){
        registering = true;
        registerButton.setClickable(false);
        registerButton.setEnabled(false);
    }

    /**
     * 解锁注册按钮
     */
    private void unlockRegisterButton(){
        registering = false;
        registerButton.setEnabled(true);
        registerButton.setClickable(true);
    }

    /**
     * 处理返回事件，注册请求执行中时返回键无效
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // While registering is true, super.onKeyDown is skipped and the back press is ignored.
            // A pending code request does not block back.
            return !registering && super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the tagged requests and the timer keeps their callbacks from updating this
        // destroyed activity's views.
        OkGo.getInstance().cancelTag(this);
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }

    /**
     * 生成验证码成功后，定时管理
     */
    class RegisterCodeTimer extends CountDownTimer {

        RegisterCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The unclickable state is set on every tick. Integer division gives whole seconds:
            // 42500 ms left shows 42.
            getCodeButton.setClickable(false);
            getCodeButton.setTextColor(getResources().getColor(R.color.light_gray_text));
            String text = millisUntilFinished/1000 + "秒后可重新获取";
            getCodeButton.setText(text);

        }

        @Override
        public void onFinish() {
            // After the full 60 seconds the label and colour are restored and the button can be
            // tapped again.
            getCodeButton.setText("重新获取验证码");
            getCodeButton.setTextColor(getResources().getColor(R.color.light_blue));
            getCodeButton.setClickable(true);
        }
    }

}
