/*
 * Shows one kind of the user's works as a paged, two-column staggered list, and offers per-work
 * operations from a bottom dialog. The kind comes from the "type" intent extra and defaults to
 * TYPE_USED. onCreate binds views, builds the list, maps the work type to a title and list path,
 * and loads the first page. Dragging at the end of the list loads further pages, using pageStart,
 * hasMore and loadingMore as shared paging state. A long press opens the dialog, whose rows read
 * the stored item position and send PATCH or DELETE requests, then remove the item locally or
 * reset paging and reload; onDestroy cancels every request tagged with the activity.
 */
package com.obbetia.ad.UI.Activity.Home;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.Model.AdWorks.AdHomeTemplate;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.Editor.EditorActivity;
import com.obbetia.ad.UI.Adapter.HomeRecyclerStaggeredView;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.TitleBar;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.DeleteRequest;
import com.obbetia.ad.okgo.request.GetRequest;
import com.obbetia.ad.okgo.request.PatchRequest;
import com.obbetia.ad.okgo.request.base.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CommonUtils;
import unnamed.Logger;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;
import unnamed.WorkType;

public class MyWorkListActivity extends BaseActivity {

    private static final String logTag = MyWorkListActivity.class.getSimpleName();

    /**
     * Chosen once in onCreate; decides the title, the list path, and which dialog rows are shown
     * and where delete requests go.
     */
    private WorkType workType;

    private RecyclerView recyclerView;
    private HomeRecyclerStaggeredView adapter;
    private StaggeredGridLayoutManager layoutManager;
    private LinearLayout emptyView;
    private LinearLayout loadingView;
    private TitleBar titleBar;
    /**
     * Backing list shared with the adapter; it is changed in place and never reassigned, so the
     * adapter always sees the same instance.
     */
    private List<AdHomeTemplate> templates = new ArrayList<>();

    /**
     * Read from preferences in bindViews (-1 when absent) and passed to the adapter in initList.
     */
    private int defaultWidth;
    private int defaultHeight;
    /**
     * List path set by applyWorkType; loadWorks appends it to the base URL, and showOperations
     * stores it as the delete tag for several types.
     */
    private String apiPath;

    private TextView footerText;
    private ProgressBar footerProgress;
    /**
     * Offset for the next page request; it advances by the number of items received and is set
     * back to 0 before each full reload triggered by an operation.
     */
    private int pageStart = 0;
    /**
     * Cleared when a page returns fewer than 10 items or none, which stops the scroll listener
     * from requesting more.
     */
    private boolean hasMore = true;
    /**
     * Keeps page requests from overlapping: the scroll listener sets it, and both loadWorks
     * callbacks clear it.
     */
    private boolean loadingMore = false;

    /**
     * Built on the first long press and reused for every later one.
     */
    private Dialog opDialog;
    /**
     * Option rows whose visibility is set per work type each time the dialog opens and reset to
     * GONE on dismiss.
     */
    LinearLayout opUse;
    LinearLayout opEdit;
    LinearLayout opShare;
    LinearLayout opPublish;
    LinearLayout opAudit;
    LinearLayout opDelete;
    LinearLayout opCancel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_work_list);

        // Falls back to TYPE_USED when the intent carries no "type" extra.
        workType = WorkType.fromCode(getIntent().getIntExtra("type", WorkType.TYPE_USED.getCode()));

        // Order matters: initList needs recyclerView and the default sizes from bindViews, and
        // applyWorkType must set apiPath before loadWorks builds the URL.
        bindViews();
        initList();
        applyWorkType();
        showLoading();
        loadWorks(1);
    }

    /**
     * loadMode 1 replaces the list (first load or reload); any other value appends a page, and the
     * scroll listener passes 2.
     */
    private void loadWorks(final int loadMode) {
        // Token from preferences (empty string when missing), sent as the authorization header on
        // every request here.
        String savedToken = (String) SharedPrefsUtils.getSharedPreference(MyWorkListActivity.this, "token", "");
        // Requests 10 items starting at pageStart; for example, after two full pages pageStart is
        // 20.
        GetRequest getRequest = OkGo.<String>get("http://works.example/wp" + apiPath)
                .tag(this)
                .headers("authorization", savedToken)
                .params("start", pageStart)
                .params("length", 10);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Hides the loading view whatever the outcome; showEmpty may then hide the list
                // again.
                showList();
                final String res = response.body();
                Logger.logError(logTag, res);
                JSONObject o = JSON.parseObject(res);

                int code = o.getInteger("code");

                // Only code 10000 is treated as success and carries the works in "obj".
                if (code == 10000) {
                    JSONArray obj = o.getJSONArray("obj");
                    List<AdHomeTemplate> tmpRes = JSONObject.parseArray(obj.toJSONString(), AdHomeTemplate.class);
                    // Clearing happens only in replace mode; pageStart is not reset here, so
                    // callers reset it before a replace load.
                    if (loadMode == 1) {
                        templates.clear();
                    }
                    if (tmpRes.size() > 0) {
                        Log.e(logTag, "" + obj.size());
                        pageStart += tmpRes.size();
                        templates.addAll(tmpRes);
                        // A short page is the last one. With 7 items hasMore becomes false; with
                        // exactly 10 it stays true, and the next request may return 0 items and
                        // land in the empty branch below.
                        if (tmpRes.size() < 10) {
                            footerText.setText(getResources().getText(R.string.load_none));
                            hasMore = false;
                        } else {
                            footerText.setText(getResources().getText(R.string.load_more));
                            hasMore = true;
                        }
                        if (loadMode == 1) {
                            adapter.notifyDataSetChanged();
                        } else {
                            // Start index of the new items. With 10 items shown and 10 received,
                            // size is 20, pos is 10, and rows 10 to 19 are announced as inserted.
                            int pos = templates.size() - tmpRes.size();
                            adapter.notifyItemRangeInserted(pos, tmpRes.size());
                        }
                    } else {
                        // An empty first page shows the empty view; an empty later page only
                        // updates the footer text.
                        if (loadMode == 1) {
                            showEmpty();
                        } else {
                            footerText.setText(getResources().getText(R.string.load_none));
                        }
                        hasMore = false;
                        adapter.notifyDataSetChanged();
                    }
                } else if (code == 6669) {
                    // Code 6669 ends the session through CommonUtils.logout instead of showing the
                    // list.
                    CommonUtils.logout(MyWorkListActivity.this);
                } else {
                    // Any other code shows the server "msg" in a toast; the empty view replaces
                    // the list only in replace mode.
                    ToastUtils.showShortToast("获取节目列表失败" + o.getString("msg"));
                    if (loadMode == 1) {
                        showEmpty();
                    }
                }
                // Runs for every code, so the footer spinner hides and loadingMore clears even
                // after a logout or an error code.
                footerProgress.setVisibility(View.GONE);
                loadingMore = false;
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (response.getException() != null) {
                    response.getException().printStackTrace();
                }
                ToastUtils.showShortToast("获取节目列表失败");
                showList();
                if (loadMode == 1) {
                    showEmpty();
                } else {
                    footerText.setText(getResources().getText(R.string.load_more));
                }
                footerProgress.setVisibility(View.GONE);
                loadingMore = false;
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

    /**
     * Maps each work type to its title label and list endpoint; the default branch leaves apiPath
     * and the title unchanged.
     */
    private void applyWorkType() {
        switch (workType) {
            case TYPE_USED:
                titleBar.setTitleText(WorkType.TYPE_USED.getLabel());
                apiPath = "/mobile/used/works";
                break;
            case TYPE_DRAFT:
                titleBar.setTitleText(WorkType.TYPE_DRAFT.getLabel());
                apiPath = "/mobile/draft/works";
                break;
            case TYPE_SECOND:
                titleBar.setTitleText(WorkType.TYPE_SECOND.getLabel());
                apiPath = "/mobile/derivative/works";
                break;
            case TYPE_SHARED:
                titleBar.setTitleText(WorkType.TYPE_SHARED.getLabel());
                apiPath = "/mobile/shared/works";
                break;
            case TYPE_COLLECT:
                titleBar.setTitleText(WorkType.TYPE_COLLECT.getLabel());
                apiPath = "/mobile/collected/works";
                break;
            case TYPE_ORIGINAL:
                titleBar.setTitleText(WorkType.TYPE_ORIGINAL.getLabel());
                apiPath = "/mobile/original/works";
                break;
            case TYPE_COMMUNITY:
                titleBar.setTitleText(WorkType.TYPE_COMMUNITY.getLabel());
                apiPath = "/mobile/public/works";
                break;
            default:
                break;
        }
    }

    private void initList() {
        // Two vertical columns; GAP_HANDLING_NONE stops the layout manager from moving items
        // between spans to close gaps.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives the shared templates list, so later clear, addAll and remove calls
        // only need a notify call.
        adapter = new HomeRecyclerStaggeredView(this, templates, defaultWidth, defaultHeight);
        // Footer row that holds the paging text and spinner that loadWorks and the scroll listener
        // update.
        final View footerView = LayoutInflater.from(this).inflate(R.layout.home_list_footer, recyclerView, false);
        footerText = (TextView) footerView.findViewById(R.id.home_footer_text);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.home_footer_progress);
        adapter.addFooterView(footerView);
        adapter.setOnItemClickListener(new HomeRecyclerStaggeredView.OnTemplateClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ImageView img = (ImageView) view.findViewById(R.id.home_item_img);
                // A tap opens the detail screen with the whole template serialized into the extras
                // and mode 1.
                Intent intent = new Intent(MyWorkListActivity.this, TemplateDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("mode", 1);
                bundle.putSerializable("template_data", (Serializable) templates.get(position));
                intent.putExtras(bundle);
                // The shared-element transition on "template_img" runs only above KITKAT_WATCH
                // (API 21 and up); older devices start the activity plainly.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(MyWorkListActivity.this, img, "template_img");
                    startActivity(intent, options.toBundle());
                } else {
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long press opens the operations dialog for this position.
                showOperations(position);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The end-of-list check runs only when a drag starts, so a fling that reaches the
                // bottom loads nothing until the next drag.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    StaggeredGridLayoutManager mSGLM = layoutManager;
                    //判断是否滑动到底部
                    int allItemNum = mSGLM.getItemCount();
                    // One last-visible position is returned per span, and the largest after
                    // sorting is the lowest visible row. Example: spans report [17, 18] with 19
                    // items (18 works plus footer), so 18 >= 18 triggers a load.
                    int[] allPosition = mSGLM.findLastVisibleItemPositions(null);
                    Arrays.sort(allPosition);
                    int pos = allPosition[allPosition.length-1];
                    // Loads only when the footer (last item) is visible, no request is running,
                    // and the server may have more.
                    if (pos >= (allItemNum-1) && !loadingMore && hasMore) {
                        loadingMore = true;
                        footerText.setText(getResources().getText(R.string.loading));
                        footerProgress.setVisibility(View.VISIBLE);
                        loadWorks(2);
                    }
                    Log.d(logTag, ("in scroll state") + pos + allItemNum);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        //设置item之间的间隔
        SpacesItemDecoration decoration = new SpacesItemDecoration(12);
        // Insets every item by 12 px on all sides, so neighbouring items end up 24 px apart.
        recyclerView.addItemDecoration(decoration);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // Slows the add and remove animations that notifyItemRangeInserted and notifyItemRemoved
        // trigger to one second.
        animator.setAddDuration(1000);
        animator.setRemoveDuration(1000);
        recyclerView.setItemAnimator(animator);
    }

    private void bindViews() {
        // Preferences return Object, so the values are cast to Integer; -1 is the default when no
        // value is stored.
        defaultWidth = (Integer) SharedPrefsUtils.getSharedPreference(this, "defaultWidth", -1);
        defaultHeight = (Integer) SharedPrefsUtils.getSharedPreference(this, "defaultHeight", -1);

        titleBar = (TitleBar) findViewById(R.id.my_work_list_title);
        // The title bar's left image closes this screen.
        titleBar.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View v) {
                MyWorkListActivity.this.finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.my_work_list_body);

        emptyView = (LinearLayout) findViewById(R.id.my_work_list_none);
        loadingView = (LinearLayout) findViewById(R.id.my_work_list_load);
    }

    /**
     * Leaves loadingView alone; callers call showList first to hide it.
     */
    private void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Does not hide emptyView; this relies on showLoading having hidden it before each load.
     */
    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    private void showOperations(int position) {
        // Builds the dialog and wires its rows once; later calls only change row visibility, tags
        // and the stored position.
        if (opDialog == null) {
            opDialog = new Dialog(this, R.style.Dialog);
            opDialog.setContentView(R.layout.dialog_work_op);
            opDialog.setCancelable(true);
            opDialog.setCanceledOnTouchOutside(true);
            Window window = opDialog.getWindow();
            // Full-width bottom sheet with no background dimming and a custom window animation.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
            window.setDimAmount(0f);
            window.setWindowAnimations(R.style.dialogWindowAnim);

            opUse = (LinearLayout) opDialog.findViewById(R.id.work_op_use);
            opUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position clicked is read back from opCancel's tag, which showOperations
                    // sets before showing the dialog.
                    int pos = (Integer) opCancel.getTag();
                    Intent intent = new Intent(MyWorkListActivity.this, EditorActivity.class);
                    intent.putExtra("name", templates.get(pos).getName());
                    intent.putExtra("mode", 1);
                    // Only works at the standard size for their ratio open in the editor; other
                    // sizes only show a toast.
                    if (!isCustomSize(templates.get(pos))) {
                        intent.putExtra("sizeMode", 0);
                        intent.putExtra("ratio", templates.get(pos).getRatio());
                        intent.putExtra("worksId", templates.get(pos).getId());
                        startActivity(intent);
                    } else {
                        ToastUtils.showShortToast("手机端不支持打开自定义宽高作品");
                    }
                }
            });

            opEdit = (LinearLayout) opDialog.findViewById(R.id.work_op_edit);
            opEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same flow as the use row: opens the editor in mode 1 with the work's name,
                    // ratio and id.
                    int pos = (Integer) opCancel.getTag();
                    Intent intent = new Intent(MyWorkListActivity.this, EditorActivity.class);
                    intent.putExtra("name", templates.get(pos).getName());
                    intent.putExtra("mode", 1);
                    if (!isCustomSize(templates.get(pos))) {
                        intent.putExtra("sizeMode", 0);
                        intent.putExtra("ratio", templates.get(pos).getRatio());
                        intent.putExtra("worksId", templates.get(pos).getId());
                        startActivity(intent);
                    } else {
                        ToastUtils.showShortToast("手机端不支持打开自定义宽高作品");
                    }
                }
            });

            opShare = (LinearLayout) opDialog.findViewById(R.id.work_op_share);
            opShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (Integer) opCancel.getTag();
                    // A work whose isSharable() is false only gets a toast; otherwise the share
                    // PATCH is sent for TYPE_SECOND and TYPE_ORIGINAL, and other types do nothing.
                    if (!templates.get(pos).isSharable()) {
                        ToastUtils.showShortToast("该作品已经共享到机构了");
                        return;
                    }
                    switch (workType) {
                        case TYPE_SECOND:
                        case TYPE_ORIGINAL:
                            sendPatch(pos, "/mobile/share/works", "共享到机构");
                            break;
                        default:
                            break;
                    }
                }
            });
            opPublish = (LinearLayout) opDialog.findViewById(R.id.work_op_publish);
            opPublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (Integer) opCancel.getTag();
                    // Publishing is sent only for TYPE_ORIGINAL and only when isOstensible() is
                    // true.
                    if (!templates.get(pos).isOstensible()) {
                        ToastUtils.showShortToast("该作品已经发布到社区了");
                        return;
                    }
                    switch (workType) {
                        case TYPE_ORIGINAL:
                            sendPatch(pos, "/mobile/open/works", "发布到社区");
                            break;
                        default:
                            break;
                    }
                }
            });
            opAudit = (LinearLayout) opDialog.findViewById(R.id.work_op_audit);
            opAudit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (Integer) opCancel.getTag();
                    // Submitting for audit is sent for TYPE_SECOND and TYPE_ORIGINAL, and only
                    // when isReleasable() is true.
                    if (!templates.get(pos).isReleasable()) {
                        ToastUtils.showShortToast("该作品已经提交过审核了");
                        return;
                    }
                    switch (workType) {
                        case TYPE_SECOND:
                        case TYPE_ORIGINAL:
                            sendPatch(pos, "/mobile/submit/audit/works", "提交审核");
                            break;
                        default:
                            break;
                    }
                }
            });
            opDelete = (LinearLayout) opDialog.findViewById(R.id.work_op_delete);
            opDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (Integer) opCancel.getTag();
                    // Works that are not deletable are refused with a toast before any request is
                    // made.
                    if (!templates.get(pos).isDeletable()) {
                        ToastUtils.showShortToast("该作品被计划引用不可删除");
                        return;
                    }
                    // The path comes from opDelete's tag, except for TYPE_SECOND and
                    // TYPE_ORIGINAL, which use a fixed path; drafts use an HTTP DELETE instead of
                    // a PATCH.
                    switch (workType) {
                        case TYPE_USED:
                        case TYPE_SHARED:
                        case TYPE_COMMUNITY:
                            patchAndRemove(pos, (String) opDelete.getTag(), "删除");
                            break;
                        case TYPE_SECOND:
                        case TYPE_ORIGINAL:
                            patchAndRemove(pos, "/mobile/creative/works", "删除");
                            break;
                        case TYPE_COLLECT:
                            patchAndRemove(pos, (String) opDelete.getTag(), "取消收藏");
                            break;
                        case TYPE_DRAFT:
                            deleteWork(pos, (String) opDelete.getTag(), "删除");
                            break;
                        default:
                            break;
                    }
                }
            });
            opCancel = (LinearLayout) opDialog.findViewById(R.id.work_op_cancel);
            opCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    opDialog.dismiss();
                }
            });
            // Hiding every action row on dismiss makes the next showOperations call reveal only
            // the rows for the current type; the cancel row stays visible.
            opDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    opUse.setVisibility(View.GONE);
                    opEdit.setVisibility(View.GONE);
                    opShare.setVisibility(View.GONE);
                    opPublish.setVisibility(View.GONE);
                    opAudit.setVisibility(View.GONE);
                    opDelete.setVisibility(View.GONE);
                }
            });
        }
        // Each type gets its own rows and delete tag; TYPE_SECOND sets no tag because its delete
        // handler uses a fixed path.
        switch (workType) {
            case TYPE_USED:
                opUse.setVisibility(View.VISIBLE);

                opDelete.setVisibility(View.VISIBLE);
                opDelete.setTag(apiPath);
                break;
            case TYPE_DRAFT:
                opUse.setVisibility(View.VISIBLE);

                opDelete.setVisibility(View.VISIBLE);
                opEdit.setVisibility(View.VISIBLE);
                opDelete.setTag(apiPath);
                break;
            case TYPE_SECOND:
                opUse.setVisibility(View.VISIBLE);

                opDelete.setVisibility(View.VISIBLE);

                opShare.setVisibility(View.VISIBLE);
                opAudit.setVisibility(View.VISIBLE);
                break;
            case TYPE_SHARED:
                opUse.setVisibility(View.VISIBLE);

                opDelete.setVisibility(View.VISIBLE);
                opDelete.setTag(apiPath);
                break;
            case TYPE_COLLECT:
                opUse.setVisibility(View.VISIBLE);

                opDelete.setVisibility(View.VISIBLE);
                // For collected works, the delete row sends the cancel-collect path rather than
                // the list path.
                opDelete.setTag("/mobile/cancel/collect/works");
                break;
            case TYPE_ORIGINAL:
                opUse.setVisibility(View.VISIBLE);

                opDelete.setVisibility(View.VISIBLE);

                opShare.setVisibility(View.VISIBLE);
                opAudit.setVisibility(View.VISIBLE);
                opPublish.setVisibility(View.VISIBLE);
                opDelete.setTag(apiPath);
                break;
            case TYPE_COMMUNITY:
                opUse.setVisibility(View.VISIBLE);

                opDelete.setVisibility(View.VISIBLE);
                opDelete.setTag(apiPath);
                break;
            default:
                break;
        }
        // Stores the position as an Integer tag; every row handler reads it back, so it must be
        // set before the dialog shows.
        opCancel.setTag(position);
        opDialog.show();
    }

    /**
     * Resolution is "W*H", split on a literal asterisk. Input with fewer than two parts counts as
     * not custom; ratio 0 expects 1920*1080, any other ratio expects 1080*1920. For example,
     * "1920*1080" with ratio 0 gives false, and with ratio 1 gives true.
     */
    private boolean isCustomSize(AdHomeTemplate adHomeTemplate) {
        String[] param = adHomeTemplate.getResolution().split("\\*");
        if (param.length < 2) {
            return false;
        }
        // Integer.parseInt throws NumberFormatException if either part is not a whole number.
        int width = Integer.parseInt(param[0]);
        int height = Integer.parseInt(param[1]);
        if (adHomeTemplate.getRatio() == 0) {
            if (width == 1920 && height == 1080) {
                return false;
            } else {
                return true;
            }
        } else {
            if (width == 1080 && height == 1920) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * The apiPath parameter hides the field of the same name. worksId is sent as a request
     * parameter, and on success the whole list is reloaded from offset 0 so the changed flags of
     * the work are fetched again.
     */
    private void sendPatch(int pos, String apiPath, final String message) {
        String savedToken = (String) SharedPrefsUtils.getSharedPreference(MyWorkListActivity.this, "token", "");
        PatchRequest patchRequest = OkGo.<String>patch("http://works.example/wp" + apiPath)
                .tag(this)
                .headers("authorization", savedToken)
                .params("worksId", templates.get(pos).getId());
        patchRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                final String res = response.body();
                Logger.logError(logTag, res);
                JSONObject o = JSON.parseObject(res);

                int code = o.getInteger("code");

                if (code == 10000) {
                    // Shows the loading view and resets paging before the replace load, because
                    // loadWorks itself never resets pageStart.
                    showLoading();
                    pageStart = 0;
                    hasMore = true;
                    loadWorks(1);
                    ToastUtils.showShortToast(message + "成功");
                } else if (code == 6669) {
                    CommonUtils.logout(MyWorkListActivity.this);
                } else {
                    String msg = o.getString("msg");
                    ToastUtils.showShortToast(message + "失败" + msg);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (response.getException() != null) {
                    response.getException().printStackTrace();
                }
                ToastUtils.showShortToast(message + "失败");
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or error, so the dialog closes whatever the outcome.
                opDialog.dismiss();
            }
        });
    }

    /**
     * Same PATCH as sendPatch, but on success it removes the work locally instead of reloading,
     * except when it was the only one.
     */
    private void patchAndRemove(final int pos, String apiPath, final String message) {
        String savedToken = (String) SharedPrefsUtils.getSharedPreference(MyWorkListActivity.this, "token", "");
        PatchRequest patchRequest = OkGo.<String>patch("http://works.example/wp" + apiPath)
                .tag(this)
                .headers("authorization", savedToken)
                .params("worksId", templates.get(pos).getId());
        patchRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                final String res = response.body();
                Logger.logError(logTag, res);
                JSONObject o = JSON.parseObject(res);

                int code = o.getInteger("code");

                if (code == 10000) {
                    // 重新加载
                    if (templates.size() > 1) {
                        templates.remove(pos);
                        adapter.notifyItemRemoved(pos);
                    } else {
                        showLoading();
                        pageStart = 0;
                        hasMore = true;
                        loadWorks(1);
                    }
                    ToastUtils.showShortToast(message + "成功");
                } else if (code == 6669) {
                    CommonUtils.logout(MyWorkListActivity.this);
                } else {
                    String msg = o.getString("msg");
                    ToastUtils.showShortToast(message + "失败" + msg);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (response.getException() != null) {
                    response.getException().printStackTrace();
                }
                ToastUtils.showShortToast(message + "失败");
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                opDialog.dismiss();
            }
        });
    }

    /**
     * Unlike the PATCH helpers, worksId travels as a JSON body on an HTTP DELETE.
     */
    private void deleteWork(final int pos, String apiPath, final String message) {
        Map<String, Object> params = new HashMap<>();
        params.put("worksId", templates.get(pos).getId());
        // org.json's JSONObject is used here because upJson takes that type, while responses are
        // still parsed with fastjson.
        org.json.JSONObject putJson = new org.json.JSONObject(params);
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");

        DeleteRequest deleteRequest = OkGo.<String>delete("http://works.example/wp" + apiPath)
                .tag(this)
                .headers("authorization", token)
                .upJson(putJson);
        deleteRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                final String res = response.body();
                Logger.logError(logTag, res);
                JSONObject o = JSON.parseObject(res);

                int code = o.getInteger("code");

                if (code == 10000) {
                    // 重新加载
                    if (templates.size() > 1) {
                        templates.remove(pos);
                        adapter.notifyItemRemoved(pos);
                    } else {
                        showLoading();
                        pageStart = 0;
                        hasMore = true;
                        loadWorks(1);
                    }
                    ToastUtils.showShortToast(message + "成功");
                } else if (code == 6669) {
                    CommonUtils.logout(MyWorkListActivity.this);
                } else {
                    String msg = o.getString("msg");
                    ToastUtils.showShortToast(message + "失败" + msg);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (response.getException() != null) {
                    response.getException().printStackTrace();
                }
                ToastUtils.showShortToast(message + "失败");
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The dialog closes after the delete request finishes, whether it succeeded or
                // failed.
                opDialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every pending request tagged with this activity, so no callback touches views
        // after the screen is destroyed.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Item decoration that applies the same inset to all four sides of every item.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The inset is applied to every item alike, footer included, with no special case for
            // edge columns.
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }
}
