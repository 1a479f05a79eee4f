/*
 * Fetches works from the audited-works endpoint ten at a time, keeps those whose status matches
 * AuditState.AUDIT_SUCCESS, and shows them in a two-column grid where several can be ticked and
 * previewed. onCreate reads ratio and position from the intent, then runs initViews, initList,
 * showLoading and loadPage(1) in that order. A drag that reaches the last grid position calls
 * loadPage(2), and offset, hasMore and loadingMore are shared between the scroll listener and the
 * request callback so pages follow on without overlapping requests. The title bar's right text
 * returns the ticked works and position to the caller.
 */
package com.obbetia.ad.UI.Activity.PlayPlan;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.Model.AdWorks.AdWorks;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.Home.TemplatePreviewActivity;
import com.obbetia.ad.UI.Adapter.ChooseProgramItemAdapter;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.TitleBar;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.base.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AuditState;
import unnamed.CommonUtils;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;

/**
 * 审核通过的作品列表，可以多选
 * 跳转到：播放作品详情，确认后把选中的作品返回到上一个界面
 * 功能：预览
 */

public class ChooseProgramActivity extends BaseActivity {

    private static final String logTag = ChooseProgramActivity.class.getSimpleName();

    private TitleBar titleBar;

    private RecyclerView recyclerView;

    /**
     * Backing list handed to the adapter in initList; it is only cleared and appended in place,
     * never reassigned, so the adapter keeps seeing the same list.
     */
    private List<AdWorks> programs; // 整个列表

    private ChooseProgramItemAdapter adapter;

    /**
     * Ticked works in tick order; created on the first tick, so it is null until then, and both
     * onItemChecked and the confirm handler check for null.
     */
    private List<AdWorks> selected; // 选中的列表

    /**
     * Counts every work the server has returned, including ones filterAudited later drops, so the
     * next start value follows on from the server's last batch.
     */
    private int offset; // 已加载的数量，作为下次请求的起始位置

    /**
     * True while a page-2 request is pending; set by the scroll listener and cleared in onSuccess
     * or onError, so repeated drags do not send duplicate requests.
     */
    private boolean loadingMore;

    /**
     * Becomes false once a response brings fewer than ten works or none; while false, reaching the
     * end sends no request.
     */
    private boolean hasMore;

    /**
     * Read from shared preferences in initViews (-1 when absent) and passed to the adapter in
     * initList.
     */
    private int defaultWidth;

    private LinearLayout loadingLayout;

    private LinearLayout emptyLayout;

    private TextView footerText;

    private ProgressBar footerProgress;

    /**
     * Intent extra ratio (0 when absent); sent as a request parameter and passed to the adapter
     * and to the preview screen.
     */
    private int ratio;

    // 所有作品的比率。传入的位置信息

    private int position;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_program);

        offset = 0;
        loadingMore = false;
        hasMore = true;

        ratio = getIntent().getIntExtra("ratio", 0);
        position = getIntent().getIntExtra("position", 0);

        // initList uses recyclerView and defaultWidth, both assigned in initViews, so this order
        // is required.
        initViews();
        initList();
        showLoading();
        loadPage(1);
    }

    /**
     * 加载数据
     *
     * @param page 1 为首次加载，2 为加载更多
     */
    private void loadPage(final int page) {
        // The stored token, or an empty string when none is saved, goes into the authorization
        // header.
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        // Asks for ten works from offset; this page size must stay in step with the check for
        // fewer than 10 in onSuccess that decides hasMore.
        OkGo.<String>get("http://server.example/wp/mobile/audited/works")
                .tag(this)
                .headers("authorization", token)
                .params("length", "10")
                .params("start", "" + offset)
                .params("ratio", ratio)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Any response hides the loading layout and shows the grid, even if a
                        // later branch then shows the empty layout.
                        showList();
                        String res = response.body();
                        Log.e(logTag, res);
                        // A finished page-2 request releases the lock at once, whatever the
                        // response code.
                        if (page == 2) {
                            loadingMore = false;
                        }
                        JSONObject jobj = JSON.parseObject(res);
                        int code = jobj.getInteger("code");
                        if (code == 10000) {
                            JSONArray array = jobj.getJSONArray("obj");
                            List<AdWorks> works = JSONObject.parseArray(array.toJSONString(), AdWorks.class);
                            // A first-page response replaces the list rather than appending to it.
                            if (page == 1) {
                                programs.clear();
                            }
                            // Example: 10 works returned, 7 of them audited: offset grows by 10, 7
                            // are shown, hasMore stays true. With 4 returned, offset grows by 4
                            // and the footer says nothing more is left.
                            if (works.size() > 0) {
                                offset += works.size();
                                programs.addAll(filterAudited(works)); // 只要已通过审核
                                if (works.size() < 10) {
                                    hasMore = false;
                                    showFooterNone(); // 已没有更多
                                } else {
                                    hasMore = true;
                                    showFooterMore();
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty first page switches to the empty layout; an empty later
                                // page only changes the footer text.
                                if (page == 1) {
                                    showEmpty();
                                } else {
                                    showFooterNone();
                                }
                                hasMore = false;
                            }
                        } else if (code == 6669) {
                            // Code 6669 hands over to CommonUtils.logout with this activity.
                            CommonUtils.logout(ChooseProgramActivity.this);
                        } else {
                            // Any other code shows the server's msg in a toast; only a failing
                            // first page changes the main view.
                            ToastUtils.showShortToast("获取列表失败" + jobj.getString("msg"));
                            if (page == 1) {
                                showEmpty();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.getException() != null) {
                            response.getException().printStackTrace();
                        }
                        // A failed first page shows the empty layout; a failed later page releases
                        // loadingMore and restores the load-more footer, leaving hasMore unchanged
                        // so the next drag at the end retries.
                        if (page == 1) {
                            showEmpty();
                        } else {
                            loadingMore = false;
                            showFooterMore();
                        }
                        ToastUtils.showShortToast("获取列表失败");
                    }

                    // onStart and onFinish add nothing to the base callback.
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

    /**
     * 过滤出已审核通过的作品
     */
    private List<AdWorks> filterAudited(List<AdWorks> ads) {
        // Builds a new list of the works whose status equals the code of AuditState.AUDIT_SUCCESS,
        // in input order; the input list is not changed, and empty input gives an empty list.
        List<AdWorks> auditedList = new ArrayList<>();
        for (AdWorks ad : ads) {
            if (ad.getStatus() == AuditState.AUDIT_SUCCESS.getCode()) {
                auditedList.add(ad);
            }
        }
        return auditedList;
    }

    private void showEmpty() {
        loadingLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void showList() {
        loadingLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    private void initList() {
        programs = new ArrayList<>();
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        // 12 px on every side of each item, so two neighbouring items are 24 px apart and edge
        // items sit 12 px in.
        SpacesItemDecoration decoration = new SpacesItemDecoration(12);
        recyclerView.addItemDecoration(decoration);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(1000);
        animator.setRemoveDuration(1000);
        recyclerView.setItemAnimator(animator);
        adapter = new ChooseProgramItemAdapter(programs, this, defaultWidth, ratio);
        recyclerView.setAdapter(adapter);

        // 列表 footer
        View footer = LayoutInflater.from(this).inflate(R.layout.home_list_footer, recyclerView, false);
        footerText = (TextView) footer.findViewById(R.id.home_footer_text);
        footerProgress = (ProgressBar) footer.findViewById(R.id.home_footer_progress);
        // The footer's text and progress bar are kept in fields so the showFooter methods can
        // switch between loading, load-more and none.
        adapter.addFooterView(footer);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions whose adapter view type is 1 span both columns (getSpanCount is 2);
                // all others take one column.
                int viewType = adapter.getItemViewType(position);
                return viewType == 1 ? layoutManager.getSpanCount() : 1;
            }
        });

        adapter.setOnItemOperateListener(new ChooseProgramItemAdapter.ProgramOperateListener() {
            // check
            @Override
            public void onItemChecked(int position, boolean checked) {
                programs.get(position).setCheck(checked);
                if (checked) {
                    if (selected == null) {
                        selected = new ArrayList<>();
                    }
                    // The title becomes the choose_program_choose text followed by the count and
                    // 项, for example the prefix plus 3项 after three ticks.
                    selected.add(programs.get(position));
                    titleBar.setTitleText("" +
                            ChooseProgramActivity.this.getResources().getText(R.string.choose_program_choose) + selected.size() + "项");
                } else {
                    if (selected == null) {
                        return;
                    }
                    // List.remove(Object) drops the first element equal to this work; when the
                    // count reaches zero the plain title returns.
                    selected.remove(programs.get(position));
                    if (selected.size() != 0) {
                        titleBar.setTitleText("" +
                                ChooseProgramActivity.this.getResources().getText(R.string.choose_program_choose) + selected.size() + "项");
                    } else {
                        titleBar.setTitleText(ChooseProgramActivity.this.getResources().getText(R.string.choose_program_title).toString());
                    }
                }
            }

            // play
            @Override
            public void onPlayClick(int position) {
                // Opens the preview with the work's path as url and this screen's ratio.
                Intent play = new Intent(ChooseProgramActivity.this, TemplatePreviewActivity.class);
                play.putExtra("url", programs.get(position).getPath());
                play.putExtra("ratio", ratio);
                startActivity(play);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked only when a drag starts: if the last visible position is the final one
                // (for example 10 of a count of 11) and no page-2 request is pending, the next
                // page is requested while hasMore is true.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    int total = layoutManager.getItemCount();
                    int last = layoutManager.findLastVisibleItemPosition();
                    if (last >= total - 1 && !loadingMore) {
                        loadingMore = true;
                        if (hasMore) {
                            showFooterLoading();
                            loadPage(2);
                        }
                    }
                    Log.d(logTag, "in scroll state" + last + total);
                }
            }
        });
    }

    /**
     * Footer states: loading shows the spinner, while load-more and none hide it and change only
     * the text.
     */
    private void showFooterLoading() {
        footerText.setText(getResources().getText(R.string.loading));
        footerProgress.setVisibility(View.VISIBLE);
    }

    private void showFooterMore() {
        footerText.setText(getResources().getText(R.string.load_more));
        footerProgress.setVisibility(View.GONE);
    }

    private void showFooterNone() {
        footerText.setText(getResources().getText(R.string.load_none));
        footerProgress.setVisibility(View.GONE);
    }

    /**
     * 网格布局的item修饰
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacesItemDecoration(int space) {
            this.spacing = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            outRect.top = spacing;
        }
    }

    private void initViews() {
        defaultWidth = (Integer) SharedPrefsUtils.getSharedPreference(this, "defaultWidth", -1);

        titleBar = (TitleBar) findViewById(R.id.choose_program_title);
        titleBar.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View view) {
                ChooseProgramActivity.this.finish();
            }
        });
        titleBar.setOnRightTextClickListener(new TitleBar.OnRightTextClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm needs at least one tick; it returns result code 1003 with selected under
                // data (an ArrayList, hence Serializable) and the incoming position echoed back
                // under position. With nothing ticked it only shows a toast.
                if (selected != null && selected.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("data", (Serializable) selected);
                    intent.putExtra("position", position);
                    ChooseProgramActivity.this.setResult(1003, intent);
                    ChooseProgramActivity.this.finish();
                } else {
                    ToastUtils.showShortToast("请选择节目");
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.choose_program_wrap);
        emptyLayout = (LinearLayout) findViewById(R.id.choose_program_none);
        loadingLayout = (LinearLayout) findViewById(R.id.choose_program_loading);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity so their callbacks do not run against a
        // destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }
}
