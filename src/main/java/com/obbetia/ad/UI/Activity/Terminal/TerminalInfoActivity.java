/*
 * Shows the details of one terminal and lets the user rename or delete it over HTTP. onCreate
 * reads an AdTer parcelable from the "data" extra, binds the views, then calls loadInfo, whose
 * response fills the displayed rows. The terminal field supplies the id sent with each request and
 * the name prefilled in the rename dialog. All three requests send the saved "token" preference as
 * the authorization header and read the JSON "code" the same way: 10000 is success, 6669 calls
 * CommonUtils.logout, and any other value toasts a failure text followed by the server's "msg".
 */
package com.obbetia.ad.UI.Activity.Terminal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.Model.Terminal.AdTer;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.TitleBar;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.GetRequest;
import com.obbetia.ad.okgo.request.PatchRequest;
import com.obbetia.ad.okgo.request.base.Request;

import unnamed.CommonUtils;
import unnamed.DeleteDialog;
import unnamed.LoadingDialogManager;
import unnamed.Logger;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;

/**
 * Keeps the passed-in terminal plus lazily built dialogs; the edit dialog is created once and
 * reused, while the delete confirmation is rebuilt on every tap.
 */
public class TerminalInfoActivity extends BaseActivity {

    /**
     * Tag under which raw response bodies are logged.
     */
    private static final String logTag = TerminalInfoActivity.class.getSimpleName();

    private TextView idView;
    private TextView nameView;
    private TextView ratioView;
    private TextView timeInView;
    private TextView timeOnView;
    private TextView timeOffView;
    private TextView onlineTimeView;
    private TextView firmwareVersionView;
    private TextView apkVersionView;
    private TextView ipView;
    private TextView addressView;
    private TextView institutionView;

    private LinearLayout logLayout;
    private LinearLayout editLayout;
    private LinearLayout deleteLayout;

    /**
     * Created by the first showEditDialog call; editText lives inside it and stays null until
     * then, and renameTerminal's success branch relies on both existing.
     */
    private Dialog editDialog;
    private EditText editText;

    /**
     * Replaced with a new builder and dialog on each delete tap.
     */
    private DeleteDialog.DeleteDialogBuilder dialogBuilder;
    private DeleteDialog confirmDialog;

    /**
     * Terminal handed over by the caller; only its id and name are read here, and its name is
     * updated after a successful rename. Fetched details are shown but never stored back into it.
     */
    private AdTer terminal;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_info);
        // The caller must put the terminal under "data"; views are bound before loadInfo so its
        // callback has rows to fill.
        terminal = getIntent().getExtras().getParcelable("data");
        initViews();
        loadInfo();
    }

    private void loadInfo() {
        // The token saved under "token" in shared preferences becomes the authorization header.
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        // Tagged with the activity so onDestroy can cancel it if the screen closes before the
        // response arrives.
        GetRequest<String> request = OkGo.<String>get("http://adserver.example/tp/mobile/terminal/info")
                .tag(this)
                .headers("authorization", token)
                .params("terminalId", terminal.getId());

        // Unlike delete and rename, this fetch shows no loading dialog; onStart and onFinish only
        // defer to the base callback.
        request.execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                Logger.logError(logTag, json);
                // The body is read as a JSON object whose integer "code" decides the branch below.
                JSONObject object = JSON.parseObject(json);
                int code = object.getInteger("code");
                if (code == 10000) {
                    // The "obj" member is re-serialized and parsed into a fresh AdTer, so its keys
                    // must match AdTer's properties; the result is only displayed.
                    AdTer t = JSON.parseObject(object.getJSONObject("obj").toJSONString(), AdTer.class);
                    showTerminalInfo(t);
                } else if (code == 6669) {
                    // Code 6669 ends the session through CommonUtils.logout instead of showing an
                    // error.
                    CommonUtils.logout(TerminalInfoActivity.this);
                } else {
                    ToastUtils.showShortToast("获取终端信息失败" + object.getString("msg"));
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Transport-level failures arrive here rather than in onSuccess; a stack trace is
                // printed only when an exception is attached.
                super.onError(response);
                if (response.getException() != null) {
                    response.getException().printStackTrace();
                }
                ToastUtils.showShortToast("获取终端信息失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Binds every view and click handler; must run before loadInfo and before any dialog is
     * opened.
     */
    private void initViews() {
        TitleBar titleBar = findViewById(R.id.terminal_info_title);
        titleBar.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        idView = findViewById(R.id.terminal_info_id);
        nameView = findViewById(R.id.terminal_info_name);
        ratioView = findViewById(R.id.terminal_info_ratio);
        timeInView = findViewById(R.id.terminal_info_time_in);
        timeOnView = findViewById(R.id.terminal_info_time_on);
        timeOffView = findViewById(R.id.terminal_info_time_off);
        onlineTimeView = findViewById(R.id.terminal_info_time_online);
        firmwareVersionView = findViewById(R.id.terminal_info_firmware_version);
        apkVersionView = findViewById(R.id.terminal_info_apk_version);
        ipView = findViewById(R.id.terminal_info_ip);
        addressView = findViewById(R.id.terminal_info_address);
        institutionView = findViewById(R.id.terminal_info_institution);

        logLayout = findViewById(R.id.terminal_info_log);
        // Hidden when the screen opens; a click opens TerminalLogActivity with the terminal id
        // under "id".
        logLayout.setVisibility(View.GONE);
        logLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TerminalInfoActivity.this, TerminalLogActivity.class);
                intent.putExtra("id", terminal.getId());
                startActivity(intent);
            }
        });
        editLayout = findViewById(R.id.terminal_info_edit);
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog();
            }
        });
        deleteLayout = findViewById(R.id.terminal_info_delete);
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh builder and DeleteDialog are made per tap, so listeners always reference
                // the dialog just created.
                dialogBuilder = new DeleteDialog.DeleteDialogBuilder(TerminalInfoActivity.this);
                confirmDialog = dialogBuilder
                        .setMessage(getResources().getString(R.string.terminal_info_delete_msg))
                        .setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        }).setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The request is started first and the confirmation closed at
                                // once; the loading dialog shown in onStart covers the wait.
                                deleteTerminal();
                                confirmDialog.dismiss();
                            }
                        }).create();
                confirmDialog.show();
            }
        });
    }

    private void deleteTerminal() {
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        // Deletion is sent as PATCH with the terminal id; this request carries no tag, so
        // cancelTag in onDestroy does not reach it.
        PatchRequest<String> request = OkGo.<String>patch("http://adserver.example/tp/mobile/terminal")
                .headers("authorization", token)
                .params("terminalId", terminal.getId());
        request.execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // The loading overlay appears when the request starts and is removed in onFinish,
                // which runs after both success and error.
                LoadingDialogManager.getInstance().showLoading(TerminalInfoActivity.this);
            }

            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                Logger.logError(logTag, json);
                JSONObject object = JSON.parseObject(json);
                int code = object.getInteger("code");
                if (code == 10000) {
                    ToastUtils.showShortToast("删除成功");
                    Intent intent = new Intent();
                    // The caller receives result code 1010 with "delete" set to 0, then this
                    // screen closes.
                    intent.putExtra("delete", 0);
                    setResult(1010, intent);
                    finish();
                } else if (code == 6669) {
                    CommonUtils.logout(TerminalInfoActivity.this);
                } else {
                    ToastUtils.showShortToast("删除失败" + object.getString("msg"));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (response.getException() != null) {
                    response.getException().printStackTrace();
                }
                ToastUtils.showShortToast("删除失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialogManager.getInstance().dismissLoading();
            }
        });
    }

    private void showEditDialog() {
        // Dialog and button listeners are built only once; later calls just refresh the text and
        // show it again.
        if (editDialog == null) {
            editDialog = new Dialog(this, R.style.Dialog);
            editDialog.setContentView(R.layout.dialog_terminal_info);
            editDialog.setCanceledOnTouchOutside(true);
            editDialog.setCancelable(true);
            editText = (EditText) editDialog.findViewById(R.id.terminal_info_modify);

            Button cancelButton = (Button) editDialog.findViewById(R.id.terminal_info_modify_cancel);
            Button okButton = (Button) editDialog.findViewById(R.id.terminal_info_modify_ok);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editDialog.dismiss();
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Input is trimmed, so a name of only spaces such as "   " becomes "" and is
                    // rejected with a prompt toast.
                    String newName = editText.getText().toString().trim();
                    if(TextUtils.isEmpty(newName)){
                        ToastUtils.showShortToast("请输入名称");
                        return;
                    }
                    // The dialog stays open while the request runs and is only dismissed on
                    // success, so a failed rename can be retried.
                    renameTerminal(newName);
                }
            });
        }
        // Prefills with the terminal's current name on every open, which already reflects any
        // earlier successful rename.
        editText.setText(terminal.getName());
        editDialog.show();
    }

    /**
     * newName is final so the anonymous callback can store it into terminal and the name row.
     */
    private void renameTerminal(final String newName) {
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        // Tagged like loadInfo, so leaving the screen cancels a pending rename.
        PatchRequest<String> request = OkGo.<String>patch("http://adserver.example/tp/mobile/terminal/name")
                .tag(this)
                .params("terminalId", terminal.getId())
                .params("newName", newName)
                .headers("authorization", token);
        request.execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                LoadingDialogManager.getInstance().showLoading(TerminalInfoActivity.this);
            }

            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                Logger.logError(logTag, json);
                JSONObject object = JSON.parseObject(json);
                int code = object.getInteger("code");
                if (code == 10000) {
                    ToastUtils.showShortToast("重命名成功");
                    // Keeps the terminal object, the visible name and the dialog in step; the
                    // cleared text is replaced by the prefill the next time the dialog opens.
                    terminal.setName(newName);
                    nameView.setText(newName);
                    editText.setText("");
                    editDialog.dismiss();
                } else if (code == 6669) {
                    CommonUtils.logout(TerminalInfoActivity.this);
                } else {
                    ToastUtils.showShortToast("重命名失败" + object.getString("msg"));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (response.getException() != null) {
                    response.getException().printStackTrace();
                }
                ToastUtils.showShortToast("重命名失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialogManager.getInstance().dismissLoading();
            }
        });
    }

    /**
     * Copies each fetched property into its row; the terminal field is not updated here, so the
     * rename prefill still comes from the passed-in name.
     */
    private void showTerminalInfo(AdTer t) {
        idView.setText(t.getNumber());
        nameView.setText(t.getName());
        ratioView.setText(t.getResolution());
        timeInView.setText(t.getActiveTime());
        timeOnView.setText(t.getOnlineTime());
        timeOffView.setText(t.getOfflineTime());
        onlineTimeView.setText(t.getOnlinePeriod());
        firmwareVersionView.setText(t.getFirmwareVersion());
        apkVersionView.setText(t.getApkVersion());
        ipView.setText(t.getIpAddress());
        addressView.setText(t.getLocation());
        institutionView.setText(t.getInstitutionName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity so their callbacks cannot touch views after
        // teardown.
        OkGo.getInstance().cancelTag(this);
    }
}
