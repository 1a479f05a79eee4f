/*
 * Edits either the institution's phone number or its mail address, chosen by the mode extra that
 * ProxyActivity sets. onCreate reads the mode and shows only the matching input and title. Tapping
 * the title bar's right text runs submitChange, which validates the input and sends a PATCH with
 * that single field as a parameter. On a success code it sets a result and finishes, and the
 * caller then reloads its record.
 */
package com.obbetia.ad.UI.Activity.Proxy;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.TitleBar;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.base.Request;

import java.util.HashMap;
import java.util.Map;

import unnamed.CommonUtils;
import unnamed.LoadingDialogManager;
import unnamed.RegexUtils;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;

/**
 * 机构代理-管理-编辑信息
 */
public class ProxyEditActivity extends BaseActivity {
    private static final String TAG = ProxyEditActivity.class.getSimpleName();
    private TitleBar titleBar;
    private LinearLayout phoneWrap;
    private LinearLayout mailWrap;
    private EditText phoneEdit;
    private EditText mailEdit;

    /**
     * 0 selects phone editing and any other value shows the mail input; submitChange acts only on
     * 0 and 1.
     */
    private int mode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置主视图
        setContentView(R.layout.activity_proxy_edit);

        // 初始化UI组件与监听器
        initViews();

        // 获取编辑模式
        Intent intent = getIntent();
        // A missing extra reads as 0, so the phone input is shown by default.
        mode = intent.getIntExtra("mode", 0);
        if (mode == 0) {
            phoneWrap.setVisibility(View.VISIBLE);
            mailWrap.setVisibility(View.GONE);
            titleBar.setTitleText(getResources().getText(R.string.proxy_edit_phone).toString());
        } else {
            phoneWrap.setVisibility(View.GONE);
            mailWrap.setVisibility(View.VISIBLE);
            titleBar.setTitleText(getResources().getText(R.string.proxy_edit_mail).toString());
        }
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.proxy_edit_title);
        titleBar.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right-hand title text acts as the save action.
        titleBar.setOnRightTextClickListener(new TitleBar.OnRightTextClickListener() {
            @Override
            public void onClick(View v) {
                submitChange();
            }
        });

        phoneWrap = (LinearLayout) findViewById(R.id.proxy_phone_wrap);
        mailWrap = (LinearLayout) findViewById(R.id.proxy_mail_wrap);
        phoneEdit = (EditText) findViewById(R.id.proxy_phone);
        mailEdit = (EditText) findViewById(R.id.proxy_mail);
    }

    /**
     * 提交信息更新
     */
    private void submitChange() {
        // The token from shared preferences goes into the authorization header, falling back to an
        // empty string.
        String token = (String) SharedPrefsUtils.getSharedPreference(ProxyEditActivity.this, "token", "");
        String address = "";
        Map<String, String> params = new HashMap<>();
        switch (mode) {
            case 0:
                String phone = phoneEdit.getText().toString();
                // 空号码错误
                if (phone.equals("")) {
                    ToastUtils.showShortToast("请输入电话号码");
                    return;
                }
                // 电话号码格式错误
                if (!RegexUtils.matchesRegex(phone, "^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,3,5-8])|(18[0-9])|166|198|199|(147))\\d{8}$")) {
                    ToastUtils.showShortToast("请输入正确的电话号码");
                    return;
                }
                params.put("cellphoneNumber", phone);
                address = "http://backend.example/ip/mobile/institution/cellphoneNumber";
                break;
            case 1:
                String mail = mailEdit.getText().toString();
                // 空邮箱错误
                if (mail.equals("")) {
                    ToastUtils.showShortToast("请输入邮箱号码");
                    return;
                }
                // 邮箱格式错误
                if (!RegexUtils.matchesRegex(mail, "(?i)[a-z0-9]+([._\\\\-]*[a-z0-9])*@([a-z0-9]+[-a-z0-9]*[a-z0-9]+\\.){1,63}[a-z0-9]+$")) {
                    ToastUtils.showShortToast("请输入正确的邮箱号码");
                    return;
                }
                params.put("mailboxAccount", mail);
                address = "http://backend.example/ip/mobile/institution/mailboxAccount";
                break;
            default:
                break;
        }
        // Unlike the application form, the field goes as request parameters rather than a JSON
        // body; the tag lets onDestroy cancel the call.
        OkGo.<String> patch(address).params(params).headers("authorization", token).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = JSON.parseObject(response.body());
                int code = jsonObject.getInteger("code");
                // Only the success code closes the screen; a code that forces logout hands over to
                // CommonUtils.logout, and any other code toasts the server's msg and keeps the
                // input for another try.
                if (code == 10000) {
                    ToastUtils.showShortToast("更新成功");
                    setResult(0);
                    finish();
                } else if (code == 6669) {
                    CommonUtils.logout(ProxyEditActivity.this);
                } else {
                    ToastUtils.showShortToast("更新失败" + jsonObject.getString("msg"));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (response.getException() != null) {
                    response.getException().printStackTrace();
                }
                ToastUtils.showShortToast("更新失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialogManager.getInstance().dismissLoading();
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                LoadingDialogManager.getInstance().showLoadingWithMessage(ProxyEditActivity.this, "正在更新");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending update so its callback cannot finish or toast for a destroyed
        // activity.
        OkGo.getInstance().cancelTag(this);
    }
}
