/*
 * Loads the institution tree and shows it in a ListView through InstitutionTreeAdapter2. The
 * request runs on create and again from the reload button. Its callbacks switch between three
 * views (spinner, empty layout with reload button, list), starting with only the spinner visible
 * in onStart. A successful result with rows ends in showTree, and an empty result or any error
 * ends on the empty layout.
 */
package com.obbetia.ad.UI.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

import java.util.List;

import unnamed.CommonUtils;
import unnamed.InstitutionTreeAdapter2;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;

/**
 * 机构管理：显示本机构及其下级机构的树
 */
public class InstitutionActivity extends BaseActivity {

    private static final String TAG = InstitutionActivity.class.getSimpleName();

    private ListView listView;
    private ProgressBar loadingBar;
    private LinearLayout emptyLayout;
    /**
     * Replaced by each successful load and then handed to a new adapter.
     */
    private List<Node> institutions;
    private InstitutionTreeAdapter2 adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institution);
        initViews();
        // initViews must run first because the request callbacks use the views it looks up.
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
                        // onStart hides the empty layout as well, so a reload started from its
                        // button removes that layout while loading.
                        loadingBar.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        // The spinner is hidden first, whatever code the server returns.
                        loadingBar.setVisibility(View.GONE);
                        JSONObject rootObj = JSON.parseObject(response.body());
                        Log.e(TAG, rootObj.toJSONString());
                        int code = rootObj.getInteger("code");
                        if (code == 10000) {
                            JSONArray objArray = rootObj.getJSONArray("obj");
                            // The "obj" array is turned back into JSON text and parsed as a list
                            // of Node.
                            institutions = JSON.parseArray(objArray.toJSONString(), Node.class);
                            if (institutions.size() > 0) {
                                showTree();
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        } else if (code == 6669) {
                            // For code 6669 the user is logged out and none of the three views is
                            // made visible again.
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
        // A new adapter is built on every successful load, and it is also given the ListView
        // itself.
        adapter = new InstitutionTreeAdapter2(listView, this, institutions);
        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending request so that its callbacks do not touch views of a destroyed
        // screen.
        OkGo.getInstance().cancelTag(this);
    }
}
