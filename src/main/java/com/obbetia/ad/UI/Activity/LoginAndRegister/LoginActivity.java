/*
 * Drives the login screen, which offers code-based and password-based sign-in in two layouts
 * toggled by visibility, plus a WeChat authorization request. A click on a login button marks a
 * login in progress, validates the input, and posts the credentials. A success code stores a
 * combined token and starts an account fetch; that fetch's success stores the profile fields and
 * opens the main screen. Requesting a code posts the phone or email and, on success, starts a
 * 60-second countdown on the code link. Requests are tagged with the activity so onDestroy can
 * cancel what is still pending, and the last identifier entered is saved and refilled at startup.
 */
package com.obbetia.ad.UI.Activity.LoginAndRegister;

import android.app.Activity;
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
import com.obbetia.ad.UI.Activity.MainActivity;
import com.obbetia.ad.UI.View.TitleBar;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.base.Request;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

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
 * Single click listener for every wired control; onClick dispatches on view id, so a newly wired
 * view also needs a case there.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private static final String logTag = LoginActivity.class.getSimpleName();

    private EditText phoneInput;
    private EditText codeInput;
    private TextView getCodeView;
    private LinearLayout msgCodeLayout;
    private Button loginButton;

    private EditText usernameInput;
    private EditText passwordInput;
    private LinearLayout passwordLayout;
    private Button passwordLoginButton;

    /**
     * True from the moment a login button is pressed until the session request finishes or
     * validation fails; it blocks a second login and the back key.
     */
    private boolean loggingIn = false;
    /**
     * Guards the code link between sending a code request and that request's onFinish, so rapid
     * taps do not post twice; after a successful send the countdown takes over the blocking.
     */
    private boolean codeSending = false;

    /**
     * Created afresh on each successful code request and cancelled in onDestroy; null until the
     * first success.
     */
    private VerifyCodeTimer verifyCodeTimer;

    private IWXAPI wxApi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        // The handle is registered with the app id here, before startWeChatLogin calls sendReq on
        // it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // 获取验证码
            case R.id.login_getCode:

                // A tap while a code request is still pending is dropped silently.
                if (codeSending) return;

                String phone = phoneInput.getText().toString();

                if (phone.equals("")) {
                    ToastUtils.showShortToast("请输入手机号/邮箱");
                    return;
                }

                if (!Pattern.matches("^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,3,5-8])|(18[0-9])|166|198|199|(147))\\d{8}$", phone) &&
                        !Pattern.matches("[a-z0-9]+([._\\\\-]*[a-z0-9])*@([a-z0-9]+[-a-z0-9]*[a-z0-9]+\\.){1,63}[a-z0-9]+$", phone)) {
                    ToastUtils.showShortToast("手机号/邮箱输入不正确");
                    return;
                }

                // Set before the request so a second tap is ignored; requestVerifyCode's onFinish
                // clears it on success and failure alike.
                codeSending = true;
                requestVerifyCode(phone);

                break;

            // 登陆
            case R.id.login_btn:

                // Shows the in-progress message instead of starting a second login while one is
                // underway.
                if (loggingIn) {
                    ToastUtils.showShortToast(getText(R.string.login_login_ing).toString());
                    return;
                }

                loginWithCode();
                break;

            case R.id.login_btn2:

                if (loggingIn) {
                    ToastUtils.showShortToast(getText(R.string.login_login_ing).toString());
                    return;
                }

                loginWithPassword();

                break;

            case R.id.password_forget:

                Intent intent4PassReset = new Intent(this, PassForgetActivity.class);
                startActivity(intent4PassReset);
                break;

            case R.id.login_weChat:

                startWeChatLogin();

                break;

            // 验证码登陆界面到密码登陆界面
            case R.id.change_login_way:
                // Both layouts live on one screen; switching only changes visibility, so text
                // typed in the hidden layout is kept.
                msgCodeLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.VISIBLE);
                break;

            // 密码登陆界面到验证码登陆界面
            case R.id.change_login_way2:
                msgCodeLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
                break;

            // 两种登陆方式都可以进入到注册界面
            case R.id.to_register:
            // Both register links share this case and open the same screen.
            case R.id.to_register2:
                Intent intent4Register = new Intent(this, RegisterActivity.class);
                startActivity(intent4Register);
                break;
        }

    }

    /**
     * 微信登陆
     */
    private void startWeChatLogin() {
        // Without WeChat installed no request is sent; the user only gets a toast.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showShortToast("请安装微信后在使用微信登录");
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            // Asks for the user-info scope with a fixed state string; no response to this request
            // is handled anywhere in this class.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_ad";
            wxApi.sendReq(req);
        }
    }

    /**
     * 按验证码登陆
     */
    private void loginWithCode() {

        // Buttons are disabled before validation, so each early return below must call
        // resetLoginButtons or the screen would stay locked.
        setLoginInProgress(0);

        String phone = phoneInput.getText().toString();
        String code = codeInput.getText().toString();

        if (phone.equals("")) {
            ToastUtils.showShortToast("请输入手机号/邮箱");
            resetLoginButtons();
            return;
        }
        if (code.equals("")) {
            ToastUtils.showShortToast("请输入验证码");
            resetLoginButtons();
            return;
        }

        if (!Pattern.matches("^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,3,5-8])|(18[0-9])|166|198|199|(147))\\d{8}$", phone) &&
                !Pattern.matches("[a-z0-9]+([._\\\\-]*[a-z0-9])*@([a-z0-9]+[-a-z0-9]*[a-z0-9]+\\.){1,63}[a-z0-9]+$", phone)) {
            ToastUtils.showShortToast("手机号/邮箱输入不正确");
            resetLoginButtons();
            return;
        }

        // Same body shape as the password login except that the code goes under code and nothing
        // is hashed; tag is 1 in both.
        Map<String, Object> map = new HashMap<>();
        map.put("tag", 1);
        map.put("way", phone);
        map.put("code", code);

        postLogin(new JSONObject(map));

        // Saved as soon as the request is queued, whatever its outcome, so initViews refills it
        // next time.
        SharedPrefsUtils.putSharedPreference(this, "last_input", phone);
    }

    /**
     * 按密码登陆
     */
    private void loginWithPassword() {

        // Index 1 disables only the password button; resetLoginButtons later re-enables both.
        setLoginInProgress(1);

        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();

        if (username.equals("")) {
            ToastUtils.showShortToast("请输入用户名/手机号/邮箱");
            resetLoginButtons();
            return;
        }
        if (password.equals("")) {
            ToastUtils.showShortToast("请输入密码");
            resetLoginButtons();
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("tag", 1);
        map.put("way", username);
        // Only the MD5 hex digest of the password goes into the body, never the typed text.
        map.put("password", Md5Utils.md5Hex(password));

        postLogin(new JSONObject(map));

        SharedPrefsUtils.putSharedPreference(this, "last_input", username);
    }

    /**
     * 相应的登陆操作
     * @param jsonObject Json对象
     */
    private void postLogin(JSONObject jsonObject) {

        // Tagging with the activity lets onDestroy cancel this request through cancelTag.
        OkGo.<String>post("http://service.example/ap/mobile/session")
                .upJson(jsonObject)
                .tag(this)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        com.alibaba.fastjson.JSONObject bodyJSON = JSON.parseObject(body);
                        // 响应中含有登录凭证，只记录返回码
                        Logger.logError(logTag, "login response code: " + bodyJSON.getInteger("code"));
                        // Only 10000 counts as success; any other code shows the server's msg and
                        // closes the loading dialog, while success leaves the dialog open for
                        // fetchAccount to close.
                        if (bodyJSON.getInteger("code") == 10000) {
                            com.alibaba.fastjson.JSONObject objJSON = bodyJSON.getJSONObject("obj");
                            // The token joins the two fields with an underscore, e.g. key abc and
                            // value 42 give abc_42; fetchAccount sends this exact string as the
                            // authorization header.
                            String token = objJSON.getString("key") + "_" + objJSON.getString("value");
                            SharedPrefsUtils.putSharedPreference(LoginActivity.this, "token", token);
                            fetchAccount(token);
                        } else {
                            ToastUtils.showShortToast("登陆失败" + bodyJSON.getString("msg"));
                            LoadingDialogManager.getInstance().dismissLoading();
                        }
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        // Hides the keyboard and opens the loading dialog, which is later closed
                        // by a failure branch here or by fetchAccount's onFinish.
                        hideKeyboard();
                        LoadingDialogManager.getInstance().showLoadingWithMessage(LoginActivity.this, "正在登录...");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after both success and error, so loggingIn is cleared and the
                        // buttons re-enabled even while fetchAccount is still running.
                        resetLoginButtons();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.getException() != null)response.getException().printStackTrace();
                        ToastUtils.showShortToast("登陆失败");
                        LoadingDialogManager.getInstance().dismissLoading();
                    }

                });

    }

    /**
     * 获取账户数据
     * @param token 登录凭证
     */
    private void fetchAccount(String token) {

        // Second step of login, reached only after the session call returned 10000; the token
        // built there is the authorization header.
        OkGo.<String>get("http://service.example/ap/mobile/signed/account")
                .tag(this)
                .headers("authorization", token)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        Logger.logError(logTag, body);
                        com.alibaba.fastjson.JSONObject bodyJSON = JSON.parseObject(body);
                        if (bodyJSON.getInteger("code") == 10000) {
                            com.alibaba.fastjson.JSONObject objJSON = bodyJSON.getJSONObject("obj");
                            // Each field of obj is stored under a key of the same name, passing
                            // the raw value that get returns without conversion.
                            SharedPrefsUtils.putSharedPreference(LoginActivity.this, "accountId", objJSON.get("accountId"));
                            SharedPrefsUtils.putSharedPreference(LoginActivity.this, "institutionalRole", objJSON.get("institutionalRole"));
                            SharedPrefsUtils.putSharedPreference(LoginActivity.this, "nickName", objJSON.get("nickName"));
                            SharedPrefsUtils.putSharedPreference(LoginActivity.this, "headPortrait", objJSON.get("headPortrait"));
                            SharedPrefsUtils.putSharedPreference(LoginActivity.this, "platformRole", objJSON.get("platformRole"));

                            Intent intent2Main = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent2Main);
                            // finish removes the login screen, so going back from the main screen
                            // does not return here.
                            finish();
                        } else {
                            ToastUtils.showShortToast("登陆失败" + bodyJSON.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.getException() != null)response.getException().printStackTrace();
                        ToastUtils.showShortToast("登陆失败");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Closes the loading dialog on every outcome of the account fetch,
                        // including errors where nothing else dismissed it.
                        LoadingDialogManager.getInstance().dismissLoading();
                    }
                });

    }

    /**
     * 请求验证码，60s倒计时以防重复点击
     */
    private void requestVerifyCode(String verifyWay) {

        Map<String, Object> map = new HashMap<>();
        map.put("way", verifyWay);
        JSONObject jsonObject = new JSONObject(map);

        // Uses the same activity tag as the login calls, so leaving the screen also cancels a
        // pending code request.
        OkGo.<String>post("http://service.example/cp/mobile/verification/code")
                .upJson(jsonObject)
                .tag(this)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        com.alibaba.fastjson.JSONObject bodyJSON = JSON.parseObject(body);
                        Logger.logError(logTag, body);
                        if (bodyJSON.getInteger("code") == 10000) {
                            ToastUtils.showShortToast("发送成功");
                            // Sixty seconds counted in one-second ticks; the timer is only created
                            // after the server accepts the send, so a failed request leaves the
                            // link usable.
                            verifyCodeTimer = new VerifyCodeTimer(60000, 1000);
                            verifyCodeTimer.start();
                        } else {
                            ToastUtils.showShortToast("获取验证码失败,请重试" + bodyJSON.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.getException() != null)response.getException().printStackTrace();
                        ToastUtils.showShortToast("获取手机验证码失败");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Cleared whatever the result; after a success the countdown's
                        // non-clickable link then stops further taps.
                        codeSending = false;
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        hideKeyboard();
                    }
                });

    }

    /**
     * 设置控件不可点击，防止重复操作
     * @param means 0：验证码登陆，1：密码登陆
     */
    private void setLoginInProgress(int means) {
        // Any value other than 0 is treated as the password login.
        loggingIn = true;
        if (means == 0) {
            loginButton.setClickable(false);
            loginButton.setEnabled(false);
        } else {
            passwordLoginButton.setClickable(false);
            passwordLoginButton.setEnabled(false);
        }
    }

    /**
     * 重置控件点击状态为可点击
     */
    private void resetLoginButtons() {
        // Re-enables both buttons regardless of which one setLoginInProgress disabled.
        loggingIn = false;
        loginButton.setEnabled(true);
        loginButton.setClickable(true);
        passwordLoginButton.setEnabled(true);
        passwordLoginButton.setClickable(true);
    }

    /**
     * 初始化所有控件及点击事件
     */
    private void initViews() {

        msgCodeLayout = (LinearLayout) findViewById(R.id.login_msgCode_layout);
        passwordLayout = (LinearLayout) findViewById(R.id.login_password_layout);

        phoneInput = (EditText) findViewById(R.id.login_userPhone);
        codeInput = (EditText) findViewById(R.id.login_phoneCode);
        getCodeView = (TextView) findViewById(R.id.login_getCode);
        loginButton = (Button) findViewById(R.id.login_btn);
        TextView passwordLoginChange = (TextView) findViewById(R.id.change_login_way);
        TextView toRegister = (TextView) findViewById(R.id.to_register);

        getCodeView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        passwordLoginChange.setOnClickListener(this);
        toRegister.setOnClickListener(this);

        TitleBar titleBar = (TitleBar) findViewById(R.id.login_title);
        // The title bar's left image switches back to the code layout rather than leaving the
        // screen.
        titleBar.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View v) {
                msgCodeLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
            }
        });

        usernameInput = (EditText) findViewById(R.id.login_username);
        passwordInput = (EditText) findViewById(R.id.login_password);
        passwordLoginButton = (Button) findViewById(R.id.login_btn2);
        TextView phoneLoginChange = (TextView) findViewById(R.id.change_login_way2);
        TextView passwordForget = (TextView) findViewById(R.id.password_forget);
        TextView toRegister2 = (TextView) findViewById(R.id.to_register2);

        passwordLoginButton.setOnClickListener(this);
        phoneLoginChange.setOnClickListener(this);
        passwordForget.setOnClickListener(this);
        toRegister2.setOnClickListener(this);

        ImageButton weChatLoginButton = (ImageButton) findViewById(R.id.login_weChat);
        weChatLoginButton.setOnClickListener(this);

        // The last identifier goes into both inputs, since either form may be shown; an empty or
        // missing value leaves them blank.
        String lastInput = (String) SharedPrefsUtils.getSharedPreference(this, "last_input", "");
        if (lastInput != null && !lastInput.equals("")) {
            usernameInput.setText(lastInput);
            phoneInput.setText(lastInput);
        }

    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Only hides when a focused view with a window token exists, since
            // hideSoftInputFromWindow needs that token.
            if (imm.isActive() && getCurrentFocus() != null) {
                if (getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Returning false without calling super skips the default back handling, so the back
            // key does nothing while a login is in progress.
            if (loggingIn) return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity so no callback updates views after
        // destruction, and stops the countdown for the same reason.
        OkGo.getInstance().cancelTag(this);
        if (verifyCodeTimer != null) verifyCodeTimer.cancel();
    }

    /**
     * Inner class so its callbacks can update getCodeView directly; one instance exists per
     * successful code request.
     */
    class VerifyCodeTimer extends CountDownTimer {

        VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Applied on every tick, starting with the first tick that fires right after start.
            getCodeView.setClickable(false);
            getCodeView.setTextColor(getResources().getColor(R.color.light_gray_text));
            // Whole seconds left, truncated: 59400 ms shows 59 followed by the countdown suffix
            // string.
            String codeBtnText = String.valueOf(millisUntilFinished / 1000) + getText(R.string.login_get_phoneCode_CountDown);
            getCodeView.setText(codeBtnText);
        }

        /**
         * Restores the link's text, colour and clickability so that a new code can be requested.
         */
        @Override
        public void onFinish() {
            getCodeView.setText("重新获取验证码");
            getCodeView.setTextColor(getResources().getColor(R.color.light_blue));
            getCodeView.setClickable(true);
        }
    }
}
