/*
 * Shows terminal details passed as JSON in the "data" intent extra, lets the user edit the
 * terminal name and pick an institution, then binds the terminal with a PATCH request. onCreate
 * parses the extra's "info" object into an InfoFromDevice and fills the code and name views.
 * Tapping the institution view opens InstitutionListActivity for a result, and onActivityResult
 * stores the chosen node's id in institutionId and shows it. The title bar's right action runs
 * bindTerminal, which needs a parsed info and a chosen institution, and on success opens
 * TerminalBindSuccessActivity and finishes.
 */
package com.obbetia.ad.UI.Activity.Terminal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.obbetia.ad.Model.JsonBean;
import com.obbetia.ad.Model.Terminal.InfoFromDevice;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.Program.InstitutionListActivity;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.TitleBar;
import com.obbetia.ad.UI.View.TreeView.Node;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.PatchRequest;
import com.obbetia.ad.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtils;
import unnamed.LoadingDialogManager;
import unnamed.Logger;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;

public class TerminalBindInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = TerminalBindInfoActivity.class.getSimpleName();

    // 传递的数据
    private String rawData;

    // 显示界面需要的数据
    private InfoFromDevice info;

    // 对应的views
    private TextView codeView;
    private EditText nameInput;
    private TextView insView;

    // 数据
    private ArrayList<JsonBean> jsonBeans = new ArrayList<>();
    private ArrayList<ArrayList<String>> options = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> nestedOptions = new ArrayList<>();

    /**
     * Decimal string of the chosen node's id, set in onActivityResult; bindTerminal parses it to a
     * long for the request.
     */
    private String institutionId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_bind_info);
        rawData = getIntent().getStringExtra("data");
        Log.d(TAG, "mData = " + rawData);
        // Views must exist before parsing, because fillInfo writes straight into them.
        initViews();
        // A missing extra or missing "info" key throws here and is only printed, so fillInfo never
        // runs and no error toast appears; the toast shows only when parsing returns null without
        // throwing.
        try {
            JSONObject dataJson = JSON.parseObject(rawData);
            // The nested object is turned back into a string and parsed again with a TypeReference
            // to bind it to InfoFromDevice.
            String infoStr = dataJson.getJSONObject("info").toString();
            info = JSON.parseObject(infoStr, new TypeReference<InfoFromDevice>(){});
            fillInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.terminal_bind_info_title);
        titleBar.setOnRightTextClickListener(new TitleBar.OnRightTextClickListener() {
            @Override
            public void onClick(View view) {
                bindTerminal();
            }
        });
        titleBar.setOnLeftTextClickListener(new TitleBar.OnLeftTextClickListener() {
            @Override
            public void onClick(View view) {
                TerminalBindInfoActivity.this.finish();
            }
        });

        codeView = (TextView) findViewById(R.id.terminal_bind_info_code);
        nameInput = (EditText) findViewById(R.id.terminal_bind_info_name);
        insView = (TextView) findViewById(R.id.terminal_bind_info_ins);
        insView.setOnClickListener(this);

        nameInput.clearFocus();
    }

    private void fillInfo() {
        if (null != info) {
            codeView.setText(info.getTerminalNumber());
            nameInput.setText(info.getTerminalName());
        } else {
            // 传递的数据出错
            ToastUtils.showShortToast("数据错误");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.terminal_bind_info_ins) {
            // 选择机构
            Intent intent = new Intent(this, InstitutionListActivity.class);
            intent.putExtra("type", 1);
            // Request code 1001: onActivityResult only applies a result whose result code equals
            // the request code.
            startActivityForResult(intent, 1001);
        }
    }

    private void bindTerminal() {
        String name = nameInput.getText().toString().trim();
        // The name is trimmed first, so input made only of spaces is rejected.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast(getString(R.string.please_input_device_name));
            return;
        }
        CharSequence ins = insView.getText();
        // The institution view's text is filled alongside institutionId in onActivityResult, and
        // this check guards the Long.parseLong below.
        if (TextUtils.isEmpty(ins)) {
            ToastUtils.showShortToast(getString(R.string.please_choose_institution));
            return;
        }
        // Token saved in shared preferences, defaulting to an empty string, and sent as the
        // authorization header.
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        // The request carries the terminal number from the parsed info, the trimmed name and the
        // institution id as a long.
        PatchRequest<String> request = OkGo.<String>patch("https://api.example/tp/mobile/terminal/status")
                .tag(this)
                .params("institutionId", Long.parseLong(institutionId))
                .params("number", info.getTerminalNumber())
                .params("name", nameInput.getText().toString().trim())
                .headers("authorization", token);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                Logger.logError(TAG, body);
                JSONObject obj = JSON.parseObject(body);
                // Only code 10000 counts as success and 6669 leads to logout; any other code shows
                // the server's "msg" after the failure text.
                int code = obj.getInteger("code");
                if (code == 10000) {
                    // Success
                    ToastUtils.showShortToast("激活成功");
                    Intent intent = new Intent(TerminalBindInfoActivity.this, TerminalBindSuccessActivity.class);
                    startActivity(intent);
                    // The form is finished so that going back from the success screen does not
                    // return to it.
                    TerminalBindInfoActivity.this.finish();
                } else if(code == 6669){
                    CommonUtils.logout(TerminalBindInfoActivity.this);
                }else {
                    ToastUtils.showShortToast("激活失败" + obj.getString("msg"));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (null != response.getException())
                    response.getException().printStackTrace();
                // Network or HTTP failures end here with a generic failure toast, with no server
                // message.
                ToastUtils.showShortToast("激活失败");
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // The loading dialog opens when the request starts and is closed in onFinish,
                // which OkGo calls after either onSuccess or onError.
                LoadingDialogManager.getInstance().showLoading(TerminalBindInfoActivity.this);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialogManager.getInstance().dismissLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == resultCode) {
            if (null != data) {
                // Only the first selected node is used; the list is read from the "data" extra as
                // serialized Node objects.
                List<Node> nodes = (List<Node>) data.getExtras().getSerializable("data");
                Node node = nodes.get(0);
                String name = node.getName();
                institutionId = "" + node.getId();
                // For example, node name "Head Office" with id 12 gives institutionId "12" and the
                // label "Head Office(12)".
                String text = name + "(" + institutionId + ")";
                insView.setText(text);
            }
        }
    }
}
