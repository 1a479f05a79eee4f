package com.obbetia.ad.UI.Activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.TitleBar;
import com.obbetia.ad.UI.View.TreeView.Node;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CommonUtils;
import unnamed.InstitutionTreeAdapter2;
import unnamed.LoadingDialogManager;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;

/**
 * 机构管理：显示本机构及其下级机构的树，
 * 点击机构后可在其下添加下级机构（名称、电话、邮箱）
 */
public class InstitutionActivity extends BaseActivity {

    private static final String TAG = InstitutionActivity.class.getSimpleName();

    private ListView listView;
    private ProgressBar loadingBar;
    private LinearLayout emptyLayout;
    private List<Node> institutions;
    private InstitutionTreeAdapter2 adapter;

    private Dialog addDialog;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText mailEdit;
    private int parentId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institution);
        initViews();
        loadInstitutions();
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.institution_title);
        titleBar.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.institution_wrap);
        loadingBar = (ProgressBar) findViewById(R.id.list_loading);
        emptyLayout = (LinearLayout) findViewById(R.id.list_data_none);
        Button reloadButton = (Button) findViewById(R.id.list_data_reload);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInstitutions();
            }
        });
    }

    private void loadInstitutions() {
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        OkGo.<String>get("http://adserver.example/ip/mobile/sub/institution")
                .tag(this)
                .headers("authorization", token)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        loadingBar.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        loadingBar.setVisibility(View.GONE);
                        JSONObject rootObj = JSON.parseObject(response.body());
                        Log.e(TAG, rootObj.toJSONString());
                        int code = rootObj.getInteger("code");
                        if (code == 10000) {
                            JSONArray objArray = rootObj.getJSONArray("obj");
                            institutions = JSON.parseArray(objArray.toJSONString(), Node.class);
                            if (institutions.size() > 0) {
                                showTree();
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        } else if (code == 6669) {
                            CommonUtils.logout(InstitutionActivity.this);
                        } else {
                            ToastUtils.showShortToast("获取机构列表失败" + rootObj.getString("msg"));
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.getException() != null) {
                            response.getException().printStackTrace();
                        }
                        ToastUtils.showShortToast("获取机构列表失败");
                        loadingBar.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void showTree() {
        listView.setVisibility(View.VISIBLE);
        adapter = new InstitutionTreeAdapter2(listView, this, institutions);
        listView.setAdapter(adapter);
        // 点击的机构显示添加按钮
        adapter.setOnTreeNodeClickListener(new InstitutionTreeAdapter2.OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                for (Node n : adapter.getAllNodes()) {
                    n.setChecked(false);
                }
                node.setChecked(true);
                adapter.notifyDataSetChanged();
            }
        });
        adapter.setOnItemOperateListener(new InstitutionTreeAdapter2.OnInstitutionOperateListener() {
            @Override
            public void onAddClick(int inId) {
                showAddDialog(inId);
            }

            @Override
            public void onDeleteClick(int inId) {
                // 删除按钮始终隐藏且不可用，服务器也没有删除机构的地址
            }
        });
    }

    private void showAddDialog(int inId) {
        parentId = inId;
        if (addDialog == null) {
            addDialog = new Dialog(this, R.style.Dialog);
            addDialog.setContentView(R.layout.dialog_institution_add);
            addDialog.setCanceledOnTouchOutside(true);
            nameEdit = (EditText) addDialog.findViewById(R.id.institution_add_name);
            phoneEdit = (EditText) addDialog.findViewById(R.id.institution_add_phone);
            mailEdit = (EditText) addDialog.findViewById(R.id.institution_add_mail);
            addDialog.findViewById(R.id.institution_add_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addDialog.dismiss();
                }
            });
            addDialog.findViewById(R.id.institution_add_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitInstitution();
                }
            });
        }
        nameEdit.setText("");
        phoneEdit.setText("");
        mailEdit.setText("");
        addDialog.show();
    }

    /**
     * 与申请机构相同的地址与参数，parentId 为上级机构
     */
    private void submitInstitution() {
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String mail = mailEdit.getText().toString().trim();
        if (name.equals("")) {
            ToastUtils.showShortToast("请输入机构名");
            return;
        }
        if (phone.equals("")) {
            ToastUtils.showShortToast("请输入手机号");
            return;
        }
        if (mail.equals("")) {
            ToastUtils.showShortToast("请输入邮箱");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("cellphoneNumber", phone);
        params.put("mailboxAccount", mail);
        params.put("name", name);
        params.put("parentId", parentId);
        org.json.JSONObject jsonObject = new org.json.JSONObject(params);

        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        OkGo.<String>post("http://backend.example/ip/mobile/institution")
                .tag(this)
                .upJson(jsonObject)
                .headers("authorization", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject jsonObject = JSON.parseObject(response.body());
                        int code = jsonObject.getInteger("code");
                        if (code == 10000) {
                            ToastUtils.showShortToast("添加成功");
                            addDialog.dismiss();
                            loadInstitutions();
                        } else if (code == 6669) {
                            CommonUtils.logout(InstitutionActivity.this);
                        } else {
                            ToastUtils.showShortToast("添加失败" + jsonObject.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.getException() != null) {
                            response.getException().printStackTrace();
                        }
                        ToastUtils.showShortToast("添加失败");
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        LoadingDialogManager.getInstance().showLoading(InstitutionActivity.this);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogManager.getInstance().dismissLoading();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
