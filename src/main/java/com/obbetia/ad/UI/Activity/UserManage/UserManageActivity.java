/*
 * Lists institution users page by page from a remote endpoint and opens the detail and create
 * screens. loadUsers(1) fetches from the start and replaces the list, while loadUsers(2) appends
 * the next page at offset pageStart. Both write the shared users list, which the adapter reads
 * directly, so notifyDataSetChanged follows each change. pageStart, hasMore, loading and
 * requestSeq together track paging; refresh and reload reset the first three before calling
 * loadUsers(1). The screen switches among the loading, list and empty panels through showLoading,
 * showList and showEmpty.
 */
package com.obbetia.ad.UI.Activity.UserManage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.Model.AdInsUser;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.PullRefreshListView;
import com.obbetia.ad.UI.View.TitleBar;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.base.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtils;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;
import unnamed.UserManageAdapter;

public class UserManageActivity extends BaseActivity {

    private static final String TAG = UserManageActivity.class.getSimpleName();
    private UserManageAdapter adapter;
    private PullRefreshListView listView;
    private LinearLayout loadingLayout;
    private LinearLayout emptyLayout;
    private Button reloadButton;

    /**
     * The adapter holds this list by reference from setupAdapter, so the list is cleared and
     * appended in place and never reassigned.
     */
    private List<AdInsUser> users = new ArrayList<>();
    /**
     * Offset sent as "start"; it grows by the size of each non-empty page, e.g. 10 after a full
     * first page, then 14 after a second page of 4.
     */
    private int pageStart = 0;
    /**
     * True while a load-more request is pending; onLoadMore checks it so that a second scroll to
     * the bottom does not send a duplicate request.
     */
    private boolean loading = false;
    private boolean hasMore = true;
    /**
     * Incremented by each first-page request; a load-more captures the current value so its
     * response can tell whether a refresh started after it was sent.
     */
    private int requestSeq = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manage);
        initViews();
        setupAdapter();
        showLoading();
        loadUsers(1);
    }

    private void loadUsers(final int page) {
        // Once an earlier response has shown the list ended, a load-more closes the footer instead
        // of calling the server.
        if (page == 2 && !hasMore) {
            ToastUtils.showShortToast("没有更多了");
            listView.finishLoad();
            listView.showNoMoreData();
            return;
        }
        if (page == 2)
            loading = true;
        // E.g. with requestSeq at 3, a load-more takes seq 3; if a refresh then runs, requestSeq
        // becomes 4 and the load-more's reply is ignored.
        final int seq = page == 1 ? ++requestSeq : requestSeq;
        // The stored token, or an empty string if none is stored, goes in the authorization
        // header.
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        // Tagged with this activity so onDestroy can cancel it; "length" must stay equal to the 10
        // used below to detect the last page.
        OkGo.<String>get("https://api.example/ap/mobile/institution/account")
                .tag(this)
                .headers("authorization", token)
                .params("length", "10")
                .params("start", pageStart + "")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Drops a stale load-more reply so that rows from the old offset are not
                        // appended to the refreshed list; first-page replies are always applied.
                        if (page == 2 && seq != requestSeq)
                            return;
                        showList();
                        String result = response.body();
                        Log.e(TAG, result);
                        if(page == 1){
                            listView.finishRefresh();
                        }
                        else {
                            listView.finishLoad();
                            loading = false;
                        }
                        JSONObject json = JSON.parseObject(result);
                        int code = json.getInteger("code");
                        // Code 10000 carries the rows in "obj"; 6669 calls CommonUtils.logout; any
                        // other code shows the server's "msg" in a toast.
                        switch (code){
                            case 10000:
                                List<AdInsUser> obj = JSONObject.parseArray(json.getJSONArray("obj").toJSONString(), AdInsUser.class);
                                if(page == 1){
                                    // A first page replaces the rows rather than appending to
                                    // them.
                                    users.clear();
                                }
                                if (obj.size() > 0){
                                    pageStart += obj.size();
                                    users.addAll(obj);
                                    // A page shorter than 10 rows is taken as the last one. A full
                                    // page keeps hasMore true, so one more request may return zero
                                    // rows, and that reply then sets hasMore false.
                                    if(obj.size() < 10){
                                        listView.showNoMoreData();
                                        hasMore = false;
                                    }else {
                                        listView.resetFooter();
                                        hasMore = true;
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                                else {
                                    // An empty first page means there are no users, so the empty
                                    // panel replaces the list; an empty later page only closes the
                                    // footer.
                                    if(page == 1)
                                        showEmpty();
                                    else
                                        listView.showNoMoreData();
                                    hasMore = false;
                                }
                                break;
                            case 6669:
                                CommonUtils.logout(UserManageActivity.this);
                                break;
                            default:
                                ToastUtils.showShortToast("获取列表失败"+json.getString("msg"));
                                if(page == 1)
                                    showEmpty();
                                break;
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if(response.getException()!=null)
                            response.getException().printStackTrace();
                        // Unlike onSuccess, a stale load-more error is still toasted, but it
                        // leaves loading and the footer to the newer request.
                        if(page == 1)
                            listView.finishRefresh();
                        else if(seq == requestSeq){
                            listView.finishLoad();
                            loading = false;
                        }
                        // A failed load-more keeps the existing rows and shows a toast.
                        if(page == 1)
                            showEmpty();
                        ToastUtils.showShortToast("获取列表失败");
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    private void showEmpty(){
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void showList(){
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showLoading(){
        loadingLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void setupAdapter() {
        adapter = new UserManageAdapter(this, users);
        listView.setAdapter(adapter);
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar)findViewById(R.id.user_manage_title);
        titleBar.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setOnRightTextClickListener(new TitleBar.OnRightTextClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserManageActivity.this, EditInsUserActivity.class);
                intent.putExtra("mode",0);//新建
                startActivity(intent);
            }
        });

        listView = (PullRefreshListView) findViewById(R.id.user_manage_list);
        listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging so the request starts from offset 0; clearing loading also frees
                // onLoadMore if a stale load-more reply was dropped without resetting it.
                hasMore = true;
                pageStart = 0;
                loading = false;
                loadUsers(1);
            }

            @Override
            public void onLoadMore() {
                if(!loading)
                    loadUsers(2);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(UserManageActivity.this, InsUserDetailActivity.class);
                // The clicked position is shifted down by one before indexing users, so position 1
                // opens users[0].
                intent.putExtra("data", (Serializable) users.get(position-1));//用户实体
                startActivity(intent);
            }
        });

        emptyLayout = (LinearLayout)findViewById(R.id.user_manage_none);
        loadingLayout = (LinearLayout)findViewById(R.id.user_manage_loading);
        reloadButton = (Button)findViewById(R.id.user_manage_reload);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset as a pull-to-refresh, but it first shows the loading panel, which
                // also hides the empty panel.
                hasMore = true;
                pageStart = 0;
                showLoading();
                loading = false;
                loadUsers(1);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any list request still running for this activity, matching the tag set in
        // loadUsers.
        OkGo.getInstance().cancelTag(this);
    }
}
