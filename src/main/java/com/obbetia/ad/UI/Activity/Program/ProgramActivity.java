/*
 * Shows a paged list of audited works, with pull-to-refresh, load-more, republish, delete and
 * navigation to a detail screen. loadWorks fetches ten items at a time starting from offset: type
 * 1 replaces the list and type 2 appends to it. Both paths update offset, hasMore and loadingMore,
 * which the refresh, load-more and reload handlers reset or check before calling it. The works
 * list is shared by reference with ProgramListAdapter, so notifyDataSetChanged is enough to show
 * changes. Deleting goes through a confirm dialog that is built on first use, then a PATCH
 * request.
 */
package com.obbetia.ad.UI.Activity.Program;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.Model.AdWorks.AdWorks;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.PullRefreshListView;
import com.obbetia.ad.UI.View.TitleBar;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.GetRequest;
import com.obbetia.ad.okgo.request.PatchRequest;
import com.obbetia.ad.okgo.request.base.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AuditState;
import unnamed.CommonUtils;
import unnamed.DeleteDialog;
import unnamed.DispatchMode;
import unnamed.LoadingDialogManager;
import unnamed.ProgramListAdapter;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;

public class ProgramActivity extends BaseActivity {

    private static final String TAG = "ProgramActivity";

    private PullRefreshListView listView;
    private LinearLayout emptyLayout;
    private LinearLayout loadingLayout;
    /**
     * Handed to the adapter in setupAdapter and changed only in place, never reassigned, so the
     * adapter always sees the current data.
     */
    private List<AdWorks> works = new ArrayList<>();

    /**
     * Start index for the next page request. It grows by the size of each non-empty page, shrinks
     * by one per successful delete, and is reset to 0 before each first-page load.
     */
    private int offset = 0;
    /**
     * Set before a next-page request and cleared when that request completes, so onLoadMore cannot
     * start a second one while one is pending.
     */
    private boolean loadingMore = false;
    /**
     * Becomes false once a page comes back empty or with fewer than ten items; a type 2 call then
     * returns without sending a request.
     */
    private boolean hasMore = true;

    private ProgramListAdapter adapter;
    /**
     * Index into works of the item awaiting delete confirmation, or -1 when there is none.
     */
    private int deletePosition = -1;
    private DeleteDialog.DeleteDialogBuilder dialogBuilder;
    private DeleteDialog deleteDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program);
        initViews();
        // The adapter must exist before loadWorks, because a successful response calls
        // adapter.notifyDataSetChanged.
        setupAdapter();
        showLoading();
        loadWorks(1);
    }

    // type 1: load the first page (initial load or refresh), 2: load the next page
    private void loadWorks(final int type) {

        // Guards direct type 2 calls as well; onLoadMore also checks hasMore before calling.
        if (type == 2 && !hasMore) {
            ToastUtils.showShortToast("没有更多了");
            listView.finishLoad();
            listView.showNoMoreData();
            return;
        }

        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        // start carries offset, and length fixes the page size at ten, the same threshold used
        // below to decide hasMore.
        GetRequest<String> request = OkGo.<String>get("http://adserver.example/wp/mobile/audited/works")
                .tag(this)
                .headers("authorization", token)
                .params("length", "10")
                .params("start", offset + "");

        request.execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<String> response) {
                showList();
                String result = response.body();
                Log.e(TAG, result);
                // The matching refresh or load indicator is closed before parsing, so it stops
                // even when the response carries an error code.
                if (type == 1) {
                    listView.finishRefresh();
                } else {
                    listView.finishLoad();
                    loadingMore = false;
                }

                JSONObject response_obj = JSON.parseObject(result);
                int code = response_obj.getInteger("code");
                if (code == 10000) {
                    JSONArray array = response_obj.getJSONArray("obj");
                    List<AdWorks> datas = JSONObject.parseArray(array.toJSONString(), AdWorks.class);
                    if (type == 1) {
                        // Clearing only on a first-page load keeps earlier pages when appending;
                        // the caller has already reset offset to 0.
                        works.clear();
                    }
                    if (datas.size() > 0) {
                        // Example: from offset 0, a full page of 10 gives offset 10 and hasMore
                        // true. A following page of 4 gives offset 14, shows the no-more footer
                        // and sets hasMore false.
                        offset += datas.size();
                        works.addAll(datas);
                        if (datas.size() < 10) {
                            listView.showNoMoreData();
                            hasMore = false;
                        } else {
                            listView.resetFooter();
                            hasMore = true;
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty first page switches to the empty layout, while an empty later
                        // page only marks the footer; both stop further loading.
                        if (type == 1) {
                            showEmpty();
                        } else {
                            listView.showNoMoreData();
                        }
                        hasMore = false;
                    }
                } else if (code == 6669) {
                    // Code 6669 logs out instead of updating the list.
                    CommonUtils.logout(ProgramActivity.this);
                } else {
                    ToastUtils.showShortToast("获取列表失败"+response_obj.getString("msg"));
                    // A failed later page leaves the items already shown in place; only a
                    // first-page failure replaces them with the empty layout.
                    if (type == 1) {
                        showEmpty();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if(response.getException()!=null){
                    response.getException().printStackTrace();
                }
                // Mirrors onSuccess: loadingMore is cleared on failure too, so load-more is not
                // left blocked.
                if (type == 1) {
                    listView.finishRefresh();
                    showEmpty();
                } else {
                    listView.finishLoad();
                    loadingMore = false;
                }
                ToastUtils.showShortToast("获取列表失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending list and delete requests tagged with this activity.
        OkGo.getInstance().cancelTag(this);
    }

    private void showEmpty() {
        listView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void showList() {
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void setupAdapter() {
        adapter = new ProgramListAdapter(this, works);
        listView.setAdapter(adapter);
        adapter.setOnProgramOperateListener(new ProgramListAdapter.ProgramOperateListener() {
            @Override
            public void onPublishClick(int position) {
                // Republishing passes the work's id, name, description, ratio and resolution,
                // together with MODE_REPUBLISH, to ProgramPublishActivity.
                Intent intent = new Intent(ProgramActivity.this, ProgramPublishActivity.class);
                intent.putExtra("worksId", works.get(position).getId()); //作品ID
                intent.putExtra("mode", DispatchMode.MODE_REPUBLISH.getCode());
                intent.putExtra("name", works.get(position).getName());
                intent.putExtra("desc", works.get(position).getDesc());
                intent.putExtra("ratio", works.get(position).getRatio());
                intent.putExtra("dpi", works.get(position).getResolution());
                startActivity(intent);
            }

            @Override
            public void onDeleteClick(final int position) {
                // 删除时若处于审核中状态则不能删除
                if (works.get(position).getStatus() == AuditState.AUDIT_BEING.getCode()) {
                    ToastUtils.showShortToast("审核中的作品无法删除");
                } else {
                    // The index is kept in a field because the dialog's OK listener calls
                    // deleteWork without arguments.
                    deletePosition = position;
                    showDeleteDialog();
                }
            }
        });
    }

    private void initViews() {

        TitleBar titleBar = (TitleBar) findViewById(R.id.program_title);

        titleBar.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listView = (PullRefreshListView) findViewById(R.id.program_wrap);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(ProgramActivity.this, ProgramDetailActivity.class);
                intent.putExtra("mode", 0);    //mode:0是媒体详情, 1是内容审核
                // The clicked position is reduced by one before indexing works, and the whole work
                // is passed as a Serializable extra with mode 0.
                intent.putExtra("data", (Serializable)works.get(position - 1));
                startActivity(intent);
            }
        });

        emptyLayout = (LinearLayout) findViewById(R.id.program_none);
        loadingLayout = (LinearLayout) findViewById(R.id.program_loading);
        Button reloadButton = (Button) findViewById(R.id.program_none_reload);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset before reloading so the first page is requested from start 0 and load-more
                // is enabled again.
                offset = 0;
                hasMore = true;
                loadingMore = false;
                showLoading();

                loadWorks(1);
            }
        });

        listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as the reload button, but without showLoading, so the list stays
                // visible while it refreshes.
                offset = 0;
                loadingMore = false;
                hasMore = true;
                loadWorks(1);
            }

            @Override
            public void onLoadMore() {
                // A load-more event while one is pending is ignored; when there is nothing more,
                // the footer is closed in its no-more state.
                if (!loadingMore) {
                    if (hasMore) {
                        loadingMore = true;
                        loadWorks(2);
                    } else {
                        listView.finishLoad();
                        listView.showNoMoreData();
                    }
                }
            }
        });
    }

    private void showDeleteDialog() {
        // The dialog is built once and reused. Its OK listener reads deletePosition only when
        // clicked, so it acts on the most recent selection.
        if (deleteDialog == null) {
            dialogBuilder = new DeleteDialog.DeleteDialogBuilder(this);

            deleteDialog = dialogBuilder.setMessage(getResources().getString(R.string.program_delete_msg))
                    .setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteDialog.dismiss();
                        }
                    })
                    .setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // dismiss runs before deleteWork, so the confirm dialog is gone when
                            // the loading dialog from onStart appears.
                            deleteDialog.dismiss();
                            deleteWork();
                        }
                    }).create();
        }

        deleteDialog.show();
    }

    private void deleteWork() {
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        PatchRequest<String> request = OkGo.<String>patch("http://adserver.example/wp/mobile/audited/works")
                .tag(this)
                .headers("authorization", token)
                .params("worksId", works.get(deletePosition).getId());

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                Log.e(TAG, result);
                JSONObject response_obj = JSON.parseObject(result);
                int code = response_obj.getInteger("code");
                if (code == 10000) {
                    ToastUtils.showShortToast("删除成功");
                    works.remove(deletePosition);
                    // offset drops by one so the next page starts one item earlier, matching a
                    // list with one item fewer. For example, after 20 items are loaded and one is
                    // deleted, the next request uses start 19.
                    offset--;
                    adapter.notifyDataSetChanged();
                    // Reset only on success; after a failed attempt the index stays set until
                    // another delete click replaces it.
                    deletePosition = -1;
                } else if (code == 6669) {
                    CommonUtils.logout(ProgramActivity.this);
                } else {
                    ToastUtils.showShortToast("删除失败" + response_obj.getString("msg"));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if(response.getException()!=null){
                    response.getException().printStackTrace();
                }
                ToastUtils.showShortToast("删除失败");
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // The loading dialog shown here is dismissed in onFinish, which runs after success
                // and after error.
                LoadingDialogManager.getInstance().showLoading(ProgramActivity.this);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialogManager.getInstance().dismissLoading();
            }
        });
    }

}
