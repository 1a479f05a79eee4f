/*
 * Handles the result of a WeChat login authorization. onCreate hands the launching intent to the
 * WeChat SDK, which calls back onReq or onResp on this activity. On success, the one-time code is
 * posted as JSON to the session endpoint. A reply with code 10000 has its token and account fields
 * saved to shared preferences, and then MainActivity opens. The request is tagged with this
 * activity so onDestroy can cancel it, and onFinish closes the activity after either outcome.
 */
package com.obbetia.ad.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.obbetia.ad.UI.Activity.MainActivity;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.base.Request;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.LoadingDialogManager;
import unnamed.Logger;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private static final String TAG = WXEntryActivity.class.getSimpleName();
    private IWXAPI wxApi;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is created and registered with the same app id before any intent is
        // handed to it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
        try {
            // handleIntent parses the intent and dispatches it to onReq or onResp; false means the
            // SDK did not accept it, so there is nothing to wait for.
            boolean b = wxApi.handleIntent(getIntent(), this);
            if (!b) {
                ToastUtils.showShortToast("参数不合法，未被SDK处理，退出");
                finish();
            }
        } catch (Exception e) {
            // If handleIntent throws, the exception is only printed and the activity stays open.
            e.printStackTrace();
        }
    }


    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are only logged; no reply is sent back.
        Log.i(TAG, JSON.toJSONString(baseReq));
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // the response carries the one-time auth code, so only the error code is logged
        Log.e(TAG, "errCode=" + baseResp.errCode);
        // In the SDK's codes, 0 is success, -2 is user cancel and -4 is auth denied. Every
        // non-success branch finishes here, while the success branch leaves finishing to the
        // network callback.
        switch (baseResp.errCode) {
            case 0:
                ToastUtils.showShortToast("发送成功");
                // Success is treated as a login reply, so the response must be a SendAuth.Resp for
                // this cast to hold.
                String code = ((SendAuth.Resp) baseResp).code;
                loginWithCode(code);
                break;
            case -2:
                ToastUtils.showShortToast("发送取消");
                finish();
                break;
            case -4:
                ToastUtils.showShortToast("发送被拒绝");
                finish();
                break;
            default:
                ToastUtils.showShortToast("发送返回");
                finish();
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a session request still in flight that loginWithCode tagged with this activity,
        // so its callbacks do not run after destruction.
        OkGo.getInstance().cancelTag(this);
    }

    private void loginWithCode(String code) {
        // The dialog opened here is dismissed in onFinish.
        LoadingDialogManager.getInstance().showLoading(this);

        Map<String, Object> data = new HashMap<>();
        data.put("code", code);
        data.put("tag",1);
        // The body sent is a JSON object such as {"code":"abc","tag":1}.
        JSONObject jsonCode = new JSONObject(data);

        OkGo.<String>post("https://api.example/ap/mobile/weiChat/session").tag(this).upJson(jsonCode) .execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                // the body contains the session token, so it is not logged
                Logger.logError(TAG, "login response received");
                com.alibaba.fastjson.JSONObject obj = JSON.parseObject(result);
                int code = obj.getInteger("code");
                // Only 10000 counts as a successful login; any other code shows the server's msg
                // and stores nothing.
                if (code==10000) {
                    com.alibaba.fastjson.JSONObject obj2 = obj.getJSONObject("obj");
                    // token is stored as "<key>_<value>"
                    String token = obj2.getString("key") + "_" + obj2.getString("value");
                    SharedPrefsUtils.putSharedPreference(WXEntryActivity.this, "token", token);
                    SharedPrefsUtils.putSharedPreference(WXEntryActivity.this, "accountId", obj2.get("accountId"));
                    SharedPrefsUtils.putSharedPreference(WXEntryActivity.this, "institutionalRole", obj2.get("institutionalRole"));
                    SharedPrefsUtils.putSharedPreference(WXEntryActivity.this, "nickName", obj2.get("nickName"));
                    SharedPrefsUtils.putSharedPreference(WXEntryActivity.this, "headPortrait", obj2.get("headPortrait"));
                    SharedPrefsUtils.putSharedPreference(WXEntryActivity.this, "platformRole", obj2.get("platformRole"));
                    // MainActivity is started here, and this activity is then closed by onFinish.
                    startActivity(new Intent(WXEntryActivity.this, MainActivity.class));
                } else {
                    ToastUtils.showShortToast("登陆失败" + obj.getString("msg"));
                }
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (response.getException() != null) response.getException().printStackTrace();
                // onFinish still runs after this, so the activity closes even though login failed.
                ToastUtils.showShortToast("登陆失败");
            }

            @Override
            public void onFinish() {
                // Runs after both onSuccess and onError, so the loading dialog is always dismissed
                // and the activity finished once the request ends.
                LoadingDialogManager.getInstance().dismissLoading();
                super.onFinish();
                finish();
            }

        });
    }

}
