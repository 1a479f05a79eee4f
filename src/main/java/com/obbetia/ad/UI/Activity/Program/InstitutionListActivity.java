/*
 * Lets the user pick institutions from a tree list fetched from the server, then hands the checked
 * nodes back to the caller as an activity result. onCreate reads the type extra, wires the views
 * and then starts loadInstitutions. The request callbacks switch the screen between the loading
 * bar, the list and the empty layout. The adapter is created only after a successful, non-empty
 * response, and the title bar's right action checks for it before reading the checked nodes.
 */
package com.obbetia.ad.UI.Activity.Program;

import android.content.Intent;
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
import com.obbetia.ad.okgo.request.GetRequest;
import com.obbetia.ad.okgo.request.base.Request;

import java.io.Serializable;
import java.util.List;

import unnamed.CommonUtils;
import unnamed.InstitutionTreeAdapter;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;

public class InstitutionListActivity extends BaseActivity {

    private static final String TAG = "InstitutionListActivity";

    private LinearLayout emptyLayout;
    private ProgressBar loadingBar;
    private Button reloadButton;
    private ListView listView;
    /**
     * Taken from the launching intent's "type" extra, with a default of 1, and passed unchanged to
     * the tree adapter.
     */
    private int type;

    /**
     * Stays null until a load returns at least one node; the confirm handler relies on that to
     * detect a list that was never filled.
     */
    private InstitutionTreeAdapter adapter;
    private List<Node> institutions;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institution_list);
        // initViews must run before loadInstitutions, because the request callbacks toggle the
        // views it looks up.
        type = getIntent().getIntExtra("type", 1);
        initViews();
        loadInstitutions();
    }

    private void loadInstitutions() {

        // The stored token, or an empty string if none is saved, goes into the authorization
        // header.
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");

        GetRequest<String> request = OkGo.<String>get("http://adserver.example/ip/mobile/sub/institution")
                .tag(this)
                .headers("authorization", token);

        request.execute(new StringCallback() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(Response<String> response) {
                // showList runs before parsing, so the loading bar is hidden whichever branch
                // follows; showEmpty later hides the list again when there is nothing to show.
                showList();
                JSONObject rootObj = JSON.parseObject(response.body());
                Log.e(TAG, rootObj.toJSONString());
                // The "code" field must be present, since the Integer is unboxed into an int.
                // 10000 fills the list, 6669 logs out through CommonUtils, and any other value
                // shows the server's msg and the empty layout.
                int code = rootObj.getInteger("code");
                if (code == 10000) {
                    JSONArray objArray = rootObj.getJSONArray("obj");
                    // The "obj" array is serialized back to a string and reparsed so that each
                    // element becomes a Node.
                    institutions = JSON.parseArray(objArray.toJSONString(), Node.class);
                    if (institutions.size() > 0) {
                        // Every successful reload creates a new adapter, so checked state from an
                        // earlier load is dropped.
                        adapter = new InstitutionTreeAdapter(listView, getApplicationContext(), institutions, 10, type);
                        listView.setAdapter(adapter);
                    } else {
                        showEmpty();
                    }
                } else if (code == 6669) {
                    CommonUtils.logout(InstitutionListActivity.this);
                } else {
                    ToastUtils.showShortToast("获取机构列表失败" + rootObj.getString("msg"));
                    showEmpty();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (response.getException() != null) {
                    response.getException().printStackTrace();
                }
                ToastUtils.showShortToast("获取机构列表失败");
                // showList followed by showEmpty leaves the loading bar and the list hidden and
                // the empty layout, with its reload button, visible.
                showList();
                showEmpty();
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });
    }

    private void showEmpty() {
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void showList() {
        listView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void initViews() {

        TitleBar titleBar = (TitleBar) findViewById(R.id.institution_list_title);

        titleBar.setOnLeftTextClickListener(new TitleBar.OnLeftTextClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleBar.setOnRightTextClickListener(new TitleBar.OnRightTextClickListener() {
            @Override
            public void onClick(View view) {
                // The list has not been loaded, so nothing can be selected
                if (adapter == null) {
                    ToastUtils.showShortToast("请选择机构");
                    return;
                }
                // An empty selection is rejected in the same way as an unloaded list, so a result
                // is set only when at least one node is checked.
                List<Node> nodes = adapter.getCheckedNodes();
                if (nodes.size() == 0) {
                    ToastUtils.showShortToast("请选择机构");
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The cast needs the returned list to be Serializable at runtime; otherwise it
                // throws ClassCastException before any result is set.
                bundle.putSerializable("data", (Serializable) nodes);
                intent.putExtras(bundle);
                // The caller receives result code 1001, with the nodes under the "data" key of the
                // extras.
                setResult(1001, intent);
                finish();
            }
        });

        emptyLayout = (LinearLayout) findViewById(R.id.list_data_none);
        loadingBar = (ProgressBar) findViewById(R.id.list_loading);
        reloadButton = (Button) findViewById(R.id.list_data_reload);

        listView = (ListView) findViewById(R.id.institution_list_wrap);

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload goes through the same request path, and its onStart shows the loading bar
                // again.
                loadInstitutions();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity so that no callback touches the views
        // after destruction.
        OkGo.getInstance().cancelTag(this);
    }
}
