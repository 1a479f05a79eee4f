/*
 * Shows the signed-in user's institution application: on creation it fetches the institution
 * record with the stored token and, depending on the reply code, reveals either an application
 * form or a read-only info panel with a status line. Submitting the form posts the name, phone and
 * mail as JSON. On success it clears the inputs and fetches again, so the info panel replaces the
 * form. When the institution has status 2, tapping the phone or mail row opens ProxyEditActivity,
 * and every return from it triggers another fetch. Requests are tagged with the activity so they
 * can be cancelled when it is destroyed.
 */
package com.obbetia.ad.UI.Activity.Proxy;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.Model.Institution.AdInsInfo;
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
import unnamed.Logger;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;

public class ProxyActivity extends BaseActivity {
    private static final String TAG = ProxyActivity.class.getSimpleName();

    /**
     * Institution record from the last successful fetch; it stays null until then, so the row
     * click handlers check it before reading its status.
     */
    private AdInsInfo insInfo = null;
    private LinearLayout notInsWrap;
    private LinearLayout hasInsWrap;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText mailEdit;
    private TextView tipText;
    private TextView nameInfoText;
    private TextView phoneInfoText;
    private TextView mailInfoText;
    private TextView typeInfoText;
    private TextView useTimeInfoText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // initViews has to run before loadInsInfo, since the request callbacks write to the views
        // that initViews looks up.
        super.onCreate(savedInstanceState);

        // 设置主视图
        setContentView(R.layout.activity_proxy);

        // 初始化UI组件与监听器
        initViews();

        // 加载机构信息
        loadInsInfo();
    }

    /**
     * 加载机构信息
     */
    private void loadInsInfo() {
        // A missing token falls back to an empty string and is still sent as the authorization
        // header; the server's reply code then decides the outcome.
        String token = (String) SharedPrefsUtils.getSharedPreference(ProxyActivity.this, "token", "");

        // Tagging with this lets onDestroy cancel the request; onStart and onFinish show and hide
        // the shared loading dialog around it.
        OkGo.<String> get("http://backend.example/ip/mobile/institution/info").tag(this).headers("authorization", token).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                Logger.logError(TAG, body);

                JSONObject jsonObject = JSON.parseObject(body);
                // The reply body must be JSON with an integer code. One code fills and shows the
                // info panel, another shows the application form, another logs the user out, and
                // any other code toasts the server's msg while the panels stay as they were.
                int code = jsonObject.getInteger("code");
                // 请求成功
                if ((code == 10000)) {
                    JSONObject obj = jsonObject.getJSONObject("obj");
                    // 获得广告机构信息
                    insInfo = obj.toJavaObject(AdInsInfo.class);
                    showInsStatus();
                    // 未申请
                } else if (code == 22024) {
                    showNotInsView();
                    // 未登陆
                } else if (code == 6669) {
                    CommonUtils.logout(ProxyActivity.this);
                } else {
                    ToastUtils.showShortToast("获取失败" + jsonObject.getString("msg"));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (response.getException() != null) {
                    response.getException().printStackTrace();
                }
                // A network or parse failure only toasts; on the first load both panels then stay
                // hidden.
                ToastUtils.showShortToast("获取失败");
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                LoadingDialogManager.getInstance().showLoading(ProxyActivity.this);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialogManager.getInstance().dismissLoading();
            }
        });
    }


    /**
     * Switches to the info panel, fills it from insInfo and picks the tip from the status; a
     * status outside 0 to 2 leaves the tip text as it was. Requires insInfo to be non-null.
     */
    private void showInsStatus() {
        showHasInsView();
        fillInsInfo();
        switch (insInfo.getStatus()) {
            case 0:
                tipText.setText("您申请的机构正在审核中");
                break;
            case 1:
                tipText.setText("您申请的机构已被拒绝");
                break;
            case 2:
                tipText.setText("您已成功申请为机构用户");
                break;
            default:
                break;
        }
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.proxy_title);

        titleBar.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        notInsWrap = (LinearLayout) findViewById(R.id.proxy_not_ins_wrap);
        hasInsWrap = (LinearLayout) findViewById(R.id.proxy_has_ins_wrap);
        // Both panels start hidden so neither shows until the first fetch decides which one
        // applies.
        notInsWrap.setVisibility(View.GONE);
        hasInsWrap.setVisibility(View.GONE);

        initInputViews();
        initInfoViews();
    }

    private void showNotInsView() {
        notInsWrap.setVisibility(View.VISIBLE);
        hasInsWrap.setVisibility(View.GONE);
    }

    private void showHasInsView() {
        notInsWrap.setVisibility(View.GONE);
        hasInsWrap.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the form inputs; the submit button only calls submitApply, which reads these
     * fields.
     */
    private void initInputViews() {
        nameEdit = (EditText) findViewById(R.id.proxy_name);
        phoneEdit = (EditText) findViewById(R.id.proxy_phone);
        mailEdit = (EditText) findViewById(R.id.proxy_mail);
        final RadioButton proxyType = (RadioButton) findViewById(R.id.proxy_type);
        Button submitButton = (Button) findViewById(R.id.proxy_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitApply();
            }
        });
    }

    private void submitApply() {
        // Each field is trimmed before the empty check, so input made only of spaces counts as
        // empty; the first empty field stops the submit with its own toast.
        if (nameEdit.getText().toString().trim().equals("")) {
            ToastUtils.showShortToast("请输入机构名");
            return;
        }

        if (phoneEdit.getText().toString().trim().equals("")) {
            ToastUtils.showShortToast("请输入手机号");
            return;
        }

        if (mailEdit.getText().toString().trim().equals("")) {
            ToastUtils.showShortToast("请输入邮箱");
            return;
        }

        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");

        Map<String, Object> params = new HashMap<>();
        params.put("cellphoneNumber", phoneEdit.getText().toString().trim());
        params.put("mailboxAccount", mailEdit.getText().toString().trim());
        params.put("name", nameEdit.getText().toString().trim());
        // parentId is always sent as 0.
        params.put("parentId", 0);
        // The map becomes an org.json object so upJson can send it as the JSON request body.
        org.json.JSONObject jsonObject = new org.json.JSONObject(params);

        OkGo.<String> post("http://backend.example/ip/mobile/institution").tag(this)
                .upJson(jsonObject).headers("authorization", token).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                Logger.logError(TAG, body);

                JSONObject jsonObject = JSON.parseObject(body);
                int code = jsonObject.getInteger("code");
                // 请求成功，刷新页面
                if ((code == 10000)) {
                    ToastUtils.showShortToast("提交申请成功");
                    // The form is cleared and the record fetched again, so after a successful
                    // application the screen switches to the info panel once the server returns
                    // the record.
                    nameEdit.setText("");
                    phoneEdit.setText("");
                    mailEdit.setText("");
                    loadInsInfo();
                    // 未登陆
                } else if (code == 6669) {
                    CommonUtils.logout(ProxyActivity.this);
                } else {
                    ToastUtils.showShortToast("提交失败" + jsonObject.getString("msg"));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (response.getException() != null) {
                    response.getException().printStackTrace();
                }
                ToastUtils.showShortToast("提交失败");
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                LoadingDialogManager.getInstance().showLoading(ProxyActivity.this);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialogManager.getInstance().dismissLoading();
            }
        });
    }

    private void initInfoViews() {
        tipText = (TextView) findViewById(R.id.proxy_tip);
        nameInfoText = (TextView) findViewById(R.id.proxy_name_info);
        phoneInfoText = (TextView) findViewById(R.id.proxy_phone_info);
        mailInfoText = (TextView) findViewById(R.id.proxy_mail_info);
        typeInfoText = (TextView) findViewById(R.id.proxy_type_info);
        useTimeInfoText = (TextView) findViewById(R.id.proxy_use_time_info);
        LinearLayout mailWrap = (LinearLayout) findViewById(R.id.proxy_mail_info_wrap);
        LinearLayout phoneWrap = (LinearLayout) findViewById(R.id.proxy_phone_info_wrap);

        // 查看或编辑电子邮箱
        mailWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing opens only when a record has been loaded and its status is 2; mode 1
                // tells ProxyEditActivity to edit the mail.
                if (insInfo != null) {
                    if (insInfo.getStatus() == 2) {
                        Intent intent = new Intent(ProxyActivity.this, ProxyEditActivity.class);
                        intent.putExtra("mode", 1);
                        startActivityForResult(intent, 0);
                    }
                }
            }
        });

        // 查看或编辑电话号码
        phoneWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (insInfo != null) {
                    if (insInfo.getStatus() == 2) {
                        Intent intent = new Intent(ProxyActivity.this, ProxyEditActivity.class);
                        // mode 0 tells ProxyEditActivity to edit the phone number.
                        intent.putExtra("mode", 0);
                        startActivityForResult(intent, 0);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fetches again on every return, whatever the request and result codes, so a changed phone
        // or mail shows up in the panel.
        loadInsInfo();
    }

    /**
     * 更新数据
     */
    private void fillInsInfo() {
        // The type line always shows the same fixed label, and the day count is turned into text
        // by concatenation before it is shown.
        nameInfoText.setText(insInfo.getName());
        phoneInfoText.setText(insInfo.getCellphoneNumber());
        mailInfoText.setText(insInfo.getMailboxAccount());
        typeInfoText.setText("普通机构");
        useTimeInfoText.setText(insInfo.getDays() + "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests still tagged with this activity, so their callbacks no longer update
        // views of a destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }
}
