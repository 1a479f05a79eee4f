/*
 * Shows one level of a material library for a single material type, either personal or
 * institutional, and lets the user browse folders, preview items, add files or addresses, rename,
 * move and delete. onCreate reads the type and owner flag and builds the views. After that,
 * reloadMaterials drives loadMaterials, which pages server rows into materials, the list that
 * MaterialAdapter displays. Opening a folder pushes it onto folderPath and sets parentId;
 * navigateBack pops it again, and every request targets the folder named by parentId. Edits pass
 * through dialogs to server calls that end in reloadMaterials. Picked files go to
 * UploadMaterialService, whose observer callback updates the badge and whose local broadcast
 * refreshes this list when the upload lands in the open folder.
 */
package com.obbetia.ad.UI.Activity.Resource;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.Model.resource.AdMaterial;
import com.obbetia.ad.Model.resource.AdResourceMoveTree;
import com.obbetia.ad.Model.resource.AdUpload;
import com.obbetia.ad.R;
import com.obbetia.ad.Service.UploadMaterialService;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.CustomExpandableListItem;
import com.obbetia.ad.UI.View.PullRefreshListView;
import com.obbetia.ad.UI.View.TitleBar;
import com.obbetia.ad.UI.View.TreeView.Node;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.HttpParams;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.base.Request;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import q.rorbin.badgeview.QBadgeView;

import unnamed.CaptureStrategy;
import unnamed.DeleteDialog;
import unnamed.GlideImageLoader;
import unnamed.HintDialog;
import unnamed.CommonUtils;
import unnamed.LoadingDialogManager;
import unnamed.Logger;
import unnamed.MaterialAdapter;
import unnamed.MaterialType;
import unnamed.Matisse;
import unnamed.MimeType;
import unnamed.NetworkUtils;
import unnamed.PermissionCallback;
import unnamed.PermissionUtil;
import unnamed.Permissions;
import unnamed.ResourceMoveAdapter;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;
import unnamed.UploadStatus;
import unnamed.VideoSizeFilter;

/**
 * 文件夹界面
 */
public class FolderActivity extends BaseActivity implements Observer {

    private static final String TAG = "FolderActivity";

    //当前文件夹id
    private long parentId;
    //当前的资源类型，图片，音乐，视频...
    private MaterialType materialType;
    //是否是机构目录
    private boolean isInstitution;

    //多选状态下已选中的材料ids
    private List<Long> selectedIds = new ArrayList<>();

    //列表的adapter
    private MaterialAdapter materialAdapter;
    //列表里面数据
    private List<AdMaterial> materials = new ArrayList<>();
    //用于展开列表项
    private int expandedPosition = -1;
    //获取资源列表的参数，用于分页
    private int pageStart = 0;
    /**
     * False once a page returned fewer than 20 rows or none at all; reloadMaterials sets it back
     * to true before each full reload.
     */
    private boolean hasMore = true;
    //当前正在加载更多，用于防止onLoadMore在加载时被多次重复调用
    private boolean loadingMore = false;

    //文件夹列表路径
    private List<AdMaterial> folderPath = new ArrayList<>();
    //当前列表滑动的状态
    private int scrollState;

    //是否处于多选状态
    private boolean selectMode = false;
    //移动时获取到的个人和机构资源树节点
    private List<Node> ownNodes = new ArrayList<>();
    /**
     * Paired with ownNodes. showMoveDialog fills both from the tree response, split by owner, and
     * the move dialog's dismiss listener clears both.
     */
    private List<Node> insNodes = new ArrayList<>();
    //要移动或删除的资源ids
    private List<Long> selectedMaterialIds = new ArrayList<>();

    /**
     * Kept so that onDestroy unbinds the same connection object that initViews bound.
     */
    private UploadServiceConnection uploadConnection;
    /**
     * Registered in onCreate and unregistered in onDestroy; the same instance must be passed to
     * both calls.
     */
    private UploadReceiver uploadReceiver;
    /**
     * Null until onServiceConnected runs, which is why onDestroy checks it before unregistering
     * the observer.
     */
    private UploadMaterialService uploadService;//上传服务
    private int total;//当前目录总的子目录数量和资源数量

    //整个布局
    private LinearLayout contentWrap;
    //标题栏区域
    private RelativeLayout titleLayout;
    /**
     * Each tap spins this button and toggles addPopup, which holds the add-file and new-folder
     * entries.
     */
    private ImageButton addButton;
    /**
     * Opens UploadListActivity. It is also the target of uploadBadge and the end point of the dot
     * flown by animateToBadge.
     */
    private ImageButton toUploadButton;
    private TextView titleText;
    /**
     * One of three panes with emptyLayout and loadingLayout. showLoadingState, hideLoading and
     * showEmptyState switch between them.
     */
    private RelativeLayout listWrap;

    private LinearLayout emptyLayout;//没有数据显示的layout
    private LinearLayout loadingLayout;//加载中
    private RelativeLayout chooseTitleLayout;//多选状态的标题栏
    private TextView chooseCountText;//选择了多少个的文字数量，用来更新现实
    private LinearLayout chooseMenuLayout;//多选状态下的菜单：移动、删除
    private PullRefreshListView materialList;//资源列表
    /**
     * Built once by initAddPopup. Its file label depends on materialType, which onCreate reads
     * before initViews runs.
     */
    private PopupWindow addPopup;
    /**
     * Created on first use and then reused. The name field is cleared on cancel and after submit,
     * so the next opening starts empty.
     */
    private Dialog addFolderDialog;
    /**
     * Unlike the other dialogs, this one is rebuilt on every call to showNewAddressDialog, so each
     * opening gets new input fields.
     */
    private Dialog newAddressDialog;
    private EditText newAddressName;
    private EditText newAddressAddress;
    /**
     * Built once. Each showMoveDialog call puts new adapters over the latest tree nodes.
     */
    private Dialog moveDialog;
    private ListView ownTreeList;
    private ListView insTreeList;
    /**
     * Recreated on every showMoveDialog call. getCheckItem returns -1 when no node is checked, and
     * the confirm handler refuses that case.
     */
    private ResourceMoveAdapter ownTreeAdapter;
    private ResourceMoveAdapter insTreeAdapter;
    /**
     * Reused for every row. The target position travels in renameEdit's tag rather than in a
     * captured variable.
     */
    private Dialog renameDialog;//重命名的dialog
    private EditText renameEdit;//重命名的输入框
    private Dialog deleteDialog;//删除的dialog
    /**
     * Kept beside deleteDialog so that confirmDelete can rewrite the count message each time the
     * reused dialog opens.
     */
    private DeleteDialog.DeleteDialogBuilder deleteDialogBuilder;
    //上传的小红点
    private QBadgeView uploadBadge;
    /**
     * Read from preferences with -1 as the default. The dialogs take four fifths of it in integer
     * math (1080 gives 864 pixels), and animateToBadge starts its dot at this x.
     */
    private int screenWidth;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        // The launching intent must carry extras holding a MaterialType under "type". A missing
        // "isIns" means the personal library.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        materialType = (MaterialType) bundle.getSerializable("type");
        isInstitution = bundle.getBoolean("isIns", false);
        // initViews must run before initMaterialList, which writes titleText and attaches the
        // adapter to the list looked up in initViews.
        initViews();
        initMaterialList();
        // The receiver is registered after the list exists, because a matching broadcast calls
        // reloadMaterials.
        registerUploadReceiver();
    }

    /**
     * 注册上传素材的本地广播
     */
    private void registerUploadReceiver() {
        // Only intents with this action reach UploadReceiver. LocalBroadcastManager keeps them
        // inside the app process.
        uploadReceiver = new UploadReceiver();
        IntentFilter filter = new IntentFilter("ACTION_UPLOAD_MATERIAL");
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver, filter);
    }

    /**
     * 上传列表的观察者模式接口实现
     */
    @Override
    public void update(Observable o, Object arg) {
        // The observed service must pass the remaining upload count as an Integer; any other type
        // throws ClassCastException here. Negative values are ignored, so the badge keeps its last
        // number.
        int remainSize = (Integer) arg;
        if (remainSize >= 0) {
            uploadBadge.setBadgeNumber(remainSize);
        }
    }

    /**
     * 加载资源列表
     *
     * @param mode 模式，1-默认，重新加载，2 加载更多
     */
    private void loadMaterials(final int mode) {
        // Drops any pending request tagged with this activity, so an earlier, slower page cannot
        // land after a fresh reload. Every request in this class uses the same tag, so a pending
        // create, move, rename or delete is dropped too.
        OkGo.getInstance().cancelTag(this);
        HttpParams params = new HttpParams();
        // start is the row offset within the folder and length is fixed at 20. For a folder of 45
        // rows the offsets go 0, 20, 40, and the third page holds 5 rows.
        params.put("start", pageStart + "");
        params.put("length", "20");
        params.put("parentId", parentId + "");
        params.put("type", materialType.getCode());
        Log.e(TAG, "defaultMode" + materialType);
        String url = null;
        // The owner flag chooses between the institutional and personal listing endpoints; all
        // other parameters are the same.
        if (isInstitution) {
            url = "http://adserver.example/mp/mobile/institutional/material";
        } else {
            url = "http://adserver.example/mp/mobile/personal/material";
        }
        // The token is read from shared preferences on each call and sent as the authorization
        // header. An empty string is sent if none is stored.
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        OkGo.<String>get(url)
                .tag(this)
                .headers("authorization", token)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The loading pane is hidden on any reply before the code is checked. When
                        // a reply has nothing to show, showEmptyState later hides the list pane
                        // again.
                        hideLoading();
                        String result = response.body();
                        Logger.logError(TAG, result);
                        JSONObject object = JSON.parseObject(result);
                        int code = object.getInteger("code");
                        // The pull header or the load-more footer is released before parsing.
                        // loadingMore is cleared only in mode 2, since only onLoadMore sets it.
                        if (mode == 1) {
                            materialList.finishRefresh();
                        } else {
                            materialList.finishLoad();
                            loadingMore = false;
                        }
                        // A code of 10000 takes the data path and 6669 logs the user out; any
                        // other code toasts the server's msg.
                        if (code == 10000) {
                            final JSONObject jsonObject = object.getJSONObject("obj");
                            JSONArray rows = jsonObject.getJSONArray("rows");
                            total = jsonObject.getIntValue("total");
                            // The rows array is re-serialized and parsed into AdMaterial beans.
                            // total is kept from the same object.
                            List<AdMaterial> responseData = JSONObject.parseArray(rows.toJSONString(), AdMaterial.class);
                            Log.e(TAG, "size" + responseData.size());
                            // Mode 1 replaces the list and mode 2 appends to it, so materials
                            // grows page by page in server order.
                            if (mode == 1) {
                                materials.clear();
                            }
                            if (responseData.size() > 0) {
                                // pageStart advances by the number of rows received, not by 20, so
                                // each next request asks for the right offset.
                                pageStart = pageStart + responseData.size();
                                materials.addAll(responseData);
                                // A page under 20 rows is taken as the last one. For 45 rows the
                                // third call gets 5, shows the no-more footer and sets hasMore to
                                // false.
                                if (responseData.size() < 20) {
                                    materialList.showNoMoreData();
                                    hasMore = false;
                                } else {
                                    materialList.resetFooter();
                                    hasMore = true;
                                }
                                materialAdapter.notifyDataSetChanged();
                            } else {
                                // An empty first page means the folder is empty and the empty pane
                                // is shown. An empty later page only marks the end of the list.
                                if (mode == 1) {
                                    showEmptyState();
                                } else {
                                    materialList.showNoMoreData();
                                }
                                hasMore = false;
                            }
                        } else if (code == 6669) {
                            CommonUtils.logout(FolderActivity.this);
                        } else {
                            // Only a refresh falls back to the empty pane; a failed load-more
                            // keeps the rows already shown.
                            ToastUtils.showShortToast("获取资源列表失败" + object.getString("msg"));
                            if (mode == 1) {
                                showEmptyState();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.getException() != null) response.getException().printStackTrace();
                        //请求错误，原因可能是服务器故障等
                        ToastUtils.showShortToast("获取资源列表失败");
                        // For a transport or server failure, mode 1 switches to the empty pane,
                        // whose reload button calls reloadMaterials. Mode 2 only releases the
                        // footer and clears loadingMore so the user can scroll to try again.
                        if (mode == 1) {
                            hideLoading();
                            showEmptyState();
                        } else {
                            materialList.finishLoad();
                            loadingMore = false;
                        }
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
     * Leaves loadingLayout alone. Every reply path calls hideLoading before this, so the loading
     * pane is already gone.
     */
    private void showEmptyState() {
        listWrap.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        listWrap.setVisibility(View.VISIBLE);
    }

    /**
     * Shown by reloadMaterials before each full load and cleared when the reply or the error
     * arrives. emptyLayout is hidden here because hideLoading does not touch it.
     */
    private void showLoadingState() {
        loadingLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        listWrap.setVisibility(View.GONE);
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        // Like screenWidth, the stored default height is read from preferences; -1 comes back if
        // nothing was saved.
        screenWidth = (int) SharedPrefsUtils.getSharedPreference(this, "defaultWidth", -1);
        contentWrap = (LinearLayout) findViewById(R.id.folder_wrap);
        titleLayout = (RelativeLayout) findViewById(R.id.folder_title);
        ImageButton backButton = (ImageButton) findViewById(R.id.folder_back);
        addButton = (ImageButton) findViewById(R.id.folder_add);
        toUploadButton = (ImageButton) findViewById(R.id.folder_to_upload);
        titleText = (TextView) findViewById(R.id.folder_name);
        Button chooseButton = (Button) findViewById(R.id.folder_choose);
        listWrap = (RelativeLayout) findViewById(R.id.folder_list_wrap);
        emptyLayout = (LinearLayout) findViewById(R.id.folder_list_none);
        Button noneReloadButton = (Button) findViewById(R.id.folder_list_none_reload);
        chooseTitleLayout = (RelativeLayout) findViewById(R.id.folder_choose_title);
        chooseCountText = (TextView) findViewById(R.id.folder_choose_num);
        // The count label starts as the none-selected text and goes back to it in exitSelectMode.
        chooseCountText.setText("未选择");
        Button chooseCancelButton = (Button) findViewById(R.id.folder_choose_cancel);
        chooseMenuLayout = (LinearLayout) findViewById(R.id.folder_choose_menu);
        LinearLayout moveWrap = (LinearLayout) findViewById(R.id.folder_choose_menu_move);
        LinearLayout deleteWrap = (LinearLayout) findViewById(R.id.folder_choose_menu_delete);
        loadingLayout = (LinearLayout) findViewById(R.id.folder_data_load);
        moveWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectedIds is copied into selectedMaterialIds before exitSelectMode clears it,
                // so the tree fetch and the later move request still see the chosen ids.
                selectedMaterialIds.clear();
                selectedMaterialIds.addAll(selectedIds);
                fetchMoveTree();
                exitSelectMode();
            }
        });
        deleteWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same copy-then-exit order as the move entry. The confirm dialog is opened before
                // selection mode ends, and deleteMaterials later reads only selectedMaterialIds.
                selectedMaterialIds.clear();
                selectedMaterialIds.addAll(selectedIds);
                confirmDelete();
                exitSelectMode();
            }
        });
        noneReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty pane's retry reloads the current folder from the first page.
                reloadMaterials();
            }
        });
        materialList = (PullRefreshListView) findViewById(R.id.folder_list);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title back button takes the same route as the hardware back key, climbing
                // one folder before it closes the screen.
                navigateBack();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onClick(View view) {
                if (addPopup != null) {
                    // Spins the button half a turn around its center over 300 ms. fillAfter is
                    // false, so the button snaps back to its resting angle when the spin ends.
                    Animation rotateAnimation = new RotateAnimation(0, 180,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(300);
                    rotateAnimation.setRepeatCount(0);
                    rotateAnimation.setFillAfter(false);
                    addButton.startAnimation(rotateAnimation);
                    // Each tap toggles the popup. If the popup is showing it is dismissed;
                    // otherwise it drops below the button, shifted 25dp right and 6dp up. This
                    // showAsDropDown overload with gravity needs API 19, which the annotation on
                    // onClick records.
                    if (!addPopup.isShowing()) {
                        addPopup.showAsDropDown(addButton,
                                getResources().getDimensionPixelSize(R.dimen.dp_25),
                                -getResources().getDimensionPixelSize(R.dimen.dp_6),
                                Gravity.RIGHT);
                    } else {
                        addPopup.dismiss();
                    }
                }
            }
        });

        toUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FolderActivity.this, UploadListActivity.class);
                startActivity(intent);
            }
        });

        // The red badge sits at the top end of the upload button. It is bound here, before the
        // service connects, so that onServiceConnected and update can set the number.
        uploadBadge = new QBadgeView(this);
        uploadBadge.bindTarget(toUploadButton);
        uploadBadge.setBadgeBackgroundColor(0xffff0000);
        uploadBadge.setBadgeTextSize(10f, true);
        uploadBadge.setBadgeGravity(Gravity.END | Gravity.TOP);
        uploadBadge.setShowShadow(true);
        //绑定上传服务
        Intent intent = new Intent(this, UploadMaterialService.class);
        uploadConnection = new UploadServiceConnection();
        // BIND_AUTO_CREATE starts the service if it is not running. The badge count arrives later,
        // through UploadServiceConnection and update, and onDestroy unbinds.
        bindService(intent, uploadConnection, Context.BIND_AUTO_CREATE);

        //选择多个
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐藏头部的返回新建上传，显示多选的相关按钮
                titleLayout.setVisibility(View.GONE);
                // Entering selection mode hides the normal title bar, shows the selection bar and
                // menu, and turns on the adapter's checkboxes. selectMode then blocks row clicks
                // and long presses.
                chooseTitleLayout.setVisibility(View.VISIBLE);
                //显示多选的菜单
                chooseMenuLayout.setVisibility(View.VISIBLE);
                materialAdapter.checkable = true;
                materialAdapter.notifyDataSetChanged();
                selectMode = true;
            }
        });

        chooseCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitSelectMode();
            }
        });


        materialList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // In selection mode, rows respond only to their checkboxes.
                if (selectMode) return;
                // List positions count the row before the data, so position 1 is materials.get(0).
                final AdMaterial material = materials.get(position - 1);
                // The row's type is a numeric string. Folders open in place; anything else goes to
                // preview.
                MaterialType itemType = MaterialType.fromCode(Integer.parseInt(material.getType()));
                if (itemType == MaterialType.MATERIAL_FOLDER) {
                    Log.e(TAG, "in open folder");
                    // The folder is pushed and parentId set before reloadMaterials, so the request
                    // fetches this folder's children and navigateBack can later pop it.
                    folderPath.add(material);
                    parentId = material.getId();
                    // The reload is asynchronous, so the code below still acts on the old rows. An
                    // open row is closed at once so it does not stay expanded after new data is
                    // bound.
                    reloadMaterials();
                    //All items should be collapsed when new content loaded
                    if (adapterView.getChildAt(expandedPosition - adapterView.getFirstVisiblePosition()) instanceof CustomExpandableListItem) {
                        // With expandedPosition at -1, or with the open row scrolled away, the
                        // index falls outside the visible children. getChildAt then returns null,
                        // and the instanceof check skips the collapse.
                        CustomExpandableListItem expandableItem =
                                (CustomExpandableListItem) adapterView.getChildAt(expandedPosition - adapterView.getFirstVisiblePosition());
                        if (expandableItem != null && expandableItem.isExpanded()) {
                            ((ImageView) expandableItem.findViewById(R.id.folder_list_arrow))
                                    .setImageResource(R.mipmap.resource_icon_arrow_down);
                            expandableItem.collapseImmediately();
                        }
                    }
                    // Reset so that onScroll and the next long press do not act on a position from
                    // the previous folder.
                    expandedPosition = -1;
                    titleText.setText(material.getName());
                } else {
                    Log.e(TAG, "in preview");
                    //预览
                    switch (materialType) {
                        // Preview is chosen by the screen's materialType, not by the row's own
                        // type code.
                        case MATERIAL_IMAGE:
                        case MATERIAL_BACKGROUND:
                            // The image viewer gets every non-folder row loaded so far plus the
                            // tapped id, so it can open on that item and page through the rest.
                            Intent picturePreview = new Intent(FolderActivity.this, ImagePreviewActivity.class);
                            Bundle imageBundle = new Bundle();
                            imageBundle.putParcelableArrayList("data", getPreviewMaterials());
                            imageBundle.putLong("openId", material.getId());
                            picturePreview.putExtras(imageBundle);
                            startActivity(picturePreview);
                            break;
                        case MATERIAL_MUSIC:
                            // Audio preview gets only the tapped material, as a Parcelable.
                            Intent audioPreview = new Intent(FolderActivity.this, MusicPreviewActivity.class);
                            Bundle audioBundle = new Bundle();
                            audioBundle.putParcelable("data", material);
                            audioPreview.putExtras(audioBundle);
                            startActivity(audioPreview);
                            break;
                        case MATERIAL_VIDEO:
                            // On a connection other than Wi-Fi, the user first confirms in a
                            // HintDialog. Its confirm listener starts the preview and then closes
                            // the dialog.
                            if (NetworkUtils.isWifiConnected(FolderActivity.this)){
                                previewVideo(material);
                            }else {
                                final HintDialog.Builder builder = new HintDialog.Builder(FolderActivity.this);
                                builder.setTitle("提示").setMessage("当前使用的是移动网络，预览视频可能会消耗大量流量")
                                        .setCloseable(true).setConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        previewVideo(material);
                                        builder.dismiss();
                                    }
                                }).create().show();
                            }
                            break;
                        default:
                            // Types without a preview screen, such as streaming media, web pages
                            // and documents, only get a toast.
                            ToastUtils.showShortToast("暂不支持预览");
                    }
                }
            }
        });

        materialList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> list, View view, int position, long l) {
                // Returning true consumes the long press so no click follows. In selection mode it
                // does nothing else.
                if (selectMode) return true;
                // index is the slot among the views on screen; the list position includes the
                // leading row, as in the click handler.
                int index = position - list.getFirstVisiblePosition();
                if (list.getChildAt(index) instanceof CustomExpandableListItem) {
                    ImageView arrow = (ImageView) view.findViewById(R.id.folder_list_arrow);
                    CustomExpandableListItem expandableItem = (CustomExpandableListItem) list.getChildAt(
                            position - list.getFirstVisiblePosition());
                    // A long press on an open row closes it and clears expandedPosition.
                    if (expandableItem.isExpanded()) {
                        expandableItem.collapse();
                        arrow.setImageResource(R.mipmap.resource_icon_arrow_down);
                        expandedPosition = -1;
                    } else {
                        //One item can be expanded one time
                        int firstVisibleItem = list.getFirstVisiblePosition();
                        // Only one row stays open. Every visible row except the leading row
                        // (position 0) and the trailing row (materials.size() + 1) is collapsed
                        // before the pressed one expands. The cast expects all other visible
                        // children to be CustomExpandableListItem.
                        int lastVisibleItem = list.getLastVisiblePosition();
                        for (int i = firstVisibleItem; i <= lastVisibleItem; ++i) {
                            //The "1" is title size
                            Log.d(TAG, "d" + i + "  list_data" + materials.size());
                            if (i == 0 || i == materials.size() + 1) continue;
                            CustomExpandableListItem item = (CustomExpandableListItem) list.getChildAt(i - list.getFirstVisiblePosition());
                            ((ImageView) item.findViewById(R.id.folder_list_arrow)).setImageResource(R.mipmap.resource_icon_arrow_down);
                            item.collapse();
                        }
                        expandableItem.expand();
                        arrow.setImageResource(R.mipmap.resource_icon_arrow_up);
                        // expandedPosition keeps the list position, leading row included, so
                        // onScroll can find this row again after views are recycled.
                        expandedPosition = position;
                    }
                }
                return true;
            }
        });

        materialList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Saved so that onScroll can skip its row fix-up while the list is idle.
                scrollState = i;
            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //设置加载更多监听
                materialList.setFirstVisitItemPosition(firstVisibleItem);
                // The visible range is passed to PullRefreshListView on every scroll event, idle
                // or not, before the early returns below.
                materialList.setCustomLastVisitItemPosition(listView.getLastVisiblePosition());
                // The open/closed fix-up runs only while the list is moving and only when some row
                // is open.
                if (scrollState == SCROLL_STATE_IDLE) return;
                if (expandedPosition == -1) return;
                // Row views are recycled while scrolling. The open row is re-expanded without
                // animation whenever it is in range; otherwise any visible row found open is
                // collapsed at once. Example: firstVisibleItem 3 with 6 visible accepts
                // expandedPosition 3 through 9.
                if (expandedPosition >= firstVisibleItem && expandedPosition <= (firstVisibleItem + visibleItemCount)) {
                    CustomExpandableListItem item = (CustomExpandableListItem)
                            listView.getChildAt(expandedPosition - listView.getFirstVisiblePosition());
                    if (item != null && !item.isExpanded()) {
                        ((ImageView) item.findViewById(R.id.folder_list_arrow))
                                .setImageResource(R.mipmap.resource_icon_arrow_up);
                        item.expandImmediately();
                    }
                } else {
                    // As in the long-press loop, positions 0 and materials.size() + 1 are skipped
                    // because they are not data rows.
                    for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; ++i) {
                        //The "1" is title size
                        if (i == 0 | i == materials.size() + 1)
                            continue;
                        CustomExpandableListItem item = (CustomExpandableListItem)
                                listView.getChildAt(i - listView.getFirstVisiblePosition());
                        if (item != null && item.isExpanded()) {
                            ((ImageView) item.findViewById(R.id.folder_list_arrow))
                                    .setImageResource(R.mipmap.resource_icon_arrow_down);
                            item.collapseImmediately();
                        }
                    }
                }
            }
        });

        materialList.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging from offset 0 and replaces the list.
                reloadMaterials();
            }

            @Override
            public void onLoadMore() {
                // onLoadMore can fire again while a page is still on its way. loadingMore lets
                // only one page request run at a time, and both reply paths of loadMaterials clear
                // it.
                if (!hasMore) {
                    materialList.finishLoad();
                    materialList.showNoMoreData();
                }
                if (!loadingMore) {
                    loadingMore = true;
                    loadMaterials(2);
                }
            }
        });

        //初始化添加文件的popup
        initAddPopup();
    }

    private void previewVideo(AdMaterial material){
        // Shared by the Wi-Fi path and the mobile-data confirm button; the viewer receives only
        // the tapped material.
        Intent videoPreview = new Intent(FolderActivity.this, VideoPreviewActivity.class);
        Bundle videoBundle = new Bundle();
        videoBundle.putParcelable("data", material);
        videoPreview.putExtras(videoBundle);
        startActivity(videoPreview);
    }

    /**
     * 退出多选模式
     */
    public void exitSelectMode() {
        // Undoes what the choose button set: the normal title returns, the selection bar and menu
        // hide, and the adapter drops its checkboxes and checked state. Move and delete call this
        // only after copying selectedIds.
        titleLayout.setVisibility(View.VISIBLE);
        chooseTitleLayout.setVisibility(View.GONE);
        chooseMenuLayout.setVisibility(View.GONE);
        materialAdapter.checkable = false;
        materialAdapter.clearSelection();
        materialAdapter.notifyDataSetChanged();
        //清空已选择的
        selectedIds.clear();
        chooseCountText.setText("未选择");
        selectMode = false;
    }

    /**
     * 初始化上传文件时的弹出框，可以选择的菜单有：上传文件，新建文件夹
     */
    private void initAddPopup() {
        View popupView = LayoutInflater.from(FolderActivity.this)
                .inflate(R.layout.pupupwindow_add_file, null);
        // The popup is 150dp by 115dp and focusable, so while it shows it takes touches and the
        // back key.
        addPopup = new PopupWindow(popupView,
                getResources().getDimensionPixelSize(R.dimen.dp_150),
                getResources().getDimensionPixelSize(R.dimen.dp_115), true);
        addPopup.setOutsideTouchable(true);
        // A background drawable is set so that the outside-touch setting takes effect on older
        // platform versions.
        addPopup.setBackgroundDrawable(new BitmapDrawable());

        LinearLayout addFileWrap = (LinearLayout) popupView.findViewById(R.id.add_file);
        TextView addFileText = (TextView) popupView.findViewById(R.id.add_file_text);
        LinearLayout addFolderWrap = (LinearLayout) popupView.findViewById(R.id.add_folder);
        // The first entry's label follows the screen's material type; a type outside these cases
        // keeps the layout's text.
        switch (materialType) {
            case MATERIAL_IMAGE:
                addFileText.setText(getResources().getText(R.string.resource_add_image_file));
                break;
            case MATERIAL_MUSIC:
                addFileText.setText(getResources().getText(R.string.resource_add_music_file));
                break;
            case MATERIAL_VIDEO:
                addFileText.setText(getResources().getText(R.string.resource_add_video_file));
                break;
            case MATERIAL_BACKGROUND:
                addFileText.setText(getResources().getText(R.string.resource_add_back_file));
                break;
            case MATERIAL_STREAMING_MEDIA:
                addFileText.setText(getResources().getText(R.string.resource_add_streamingMedia_file));
                break;
            case MATERIAL_WEB_PAGE:
                addFileText.setText(getResources().getText(R.string.resource_add_webPage_file));
                break;
            case MATERIAL_DOC:
                addFileText.setText(getResources().getText(R.string.resource_add_document_file));
                break;
            default:
                break;
        }
        addFileWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is closed first, because onAddFileClick may start a permission
                // request, a picker or a dialog.
                addPopup.dismiss();
                onAddFileClick();
            }
        });
        addFolderWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new-folder entry opens showAddFolderDialog and then closes the popup; both
                // go through the same create-then-reload path.
                showAddFolderDialog();
                addPopup.dismiss();
            }
        });
    }

    /**
     * 点击添加文件时，需要进行权限校验，校验完成后，打开所需要的文件选择器
     */
    private void onAddFileClick() {
        // Image, background and video need the storage permission group before a picker opens.
        // Each picker returns to onActivityResult with the code given here: 4 for image, 3 for
        // background, 5 for video.
        switch (materialType) {
            case MATERIAL_IMAGE:
                if (!PermissionUtil.hasPermission(FolderActivity.this, Permissions.Group.STORAGE)) {
                    PermissionUtil.with(FolderActivity.this)
                            .permission(Permissions.Group.STORAGE)
                            .request(new PermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    // The picker opens only if every requested permission was
                                    // granted; a partial grant only toasts.
                                    if (all) {
                                        openImagePicker(4);
                                    } else {
                                        ToastUtils.showShortToast("权限授予不完整，请重试");
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    // never means the request was permanently denied, so the user
                                    // is sent to the app's permission settings rather than asked
                                    // again.
                                    if (never) {
                                        ToastUtils.showShortToast("被永久拒绝授权，请手动授予权限");
                                        //如果是被永久拒绝就跳转到应用权限系统设置页面
                                        PermissionUtil.gotoPermissionSettings(FolderActivity.this);
                                    } else {
                                        ToastUtils.showShortToast("获取权限失败,请授予权限后进入");
                                    }
                                }
                            });
                } else {
                    openImagePicker(4);
                }
                break;
            case MATERIAL_MUSIC:
                // Music and document uploads are refused with a toast; no picker opens.
                ToastUtils.showShortToast("暂不支持上传音乐");
                break;
            case MATERIAL_VIDEO:
                if (!PermissionUtil.hasPermission(FolderActivity.this, Permissions.Group.STORAGE)) {
                    PermissionUtil.with(FolderActivity.this)
                            .permission(Permissions.Group.STORAGE)
                            .request(new PermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    if (all) {
                                        openVideoPicker();
                                    } else {
                                        ToastUtils.showShortToast("权限授予不完整，请重试");
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    if (never) {
                                        ToastUtils.showShortToast("被永久拒绝授权，请手动授予权限");
                                        //如果是被永久拒绝就跳转到应用权限系统设置页面
                                        PermissionUtil.gotoPermissionSettings(FolderActivity.this);
                                    } else {
                                        ToastUtils.showShortToast("获取权限失败,请授予权限后进入");
                                    }
                                }
                            });
                } else {
                    openVideoPicker();
                }
                break;
            case MATERIAL_BACKGROUND:
                if (!PermissionUtil.hasPermission(FolderActivity.this, Permissions.Group.STORAGE)) {
                    PermissionUtil.with(FolderActivity.this)
                            .permission(Permissions.Group.STORAGE)
                            .request(new PermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    if (all) {
                                        openImagePicker(3);
                                    } else {
                                        ToastUtils.showShortToast("权限授予不完整，请重试");
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    if (never) {
                                        ToastUtils.showShortToast("被永久拒绝授权，请手动授予权限");
                                        //如果是被永久拒绝就跳转到应用权限系统设置页面
                                        PermissionUtil.gotoPermissionSettings(FolderActivity.this);
                                    } else {
                                        ToastUtils.showShortToast("获取权限失败,请授予权限后进入");
                                    }
                                }
                            });
                } else {
                    openImagePicker(3);
                }
                break;
            case MATERIAL_STREAMING_MEDIA:
                // Streaming media and web pages are added by name and address, through a dialog
                // instead of a file picker.
                showNewAddressDialog(MaterialType.MATERIAL_STREAMING_MEDIA);
                break;
            case MATERIAL_WEB_PAGE:
                showNewAddressDialog(MaterialType.MATERIAL_WEB_PAGE);
                break;
            case MATERIAL_DOC:
                ToastUtils.showShortToast("暂不支持上传文档");
                break;
            default:
                break;
        }
    }

    /**
     * 打开图片选择器，需要相应权限
     *
     * @param requestCode 图片选择器标识码
     */
    private void openImagePicker(int requestCode) {
        // Allows up to 9 images with numbered selection and a camera entry; captured photos are
        // written through the app's file provider authority. requestCode tells onActivityResult
        // which type to upload as.
        Matisse.from(FolderActivity.this)
                .mimeTypes(MimeType.ofImage())
                .countable(true)
                .theme(R.style.Matisse_Dracula)
                .capture(true)
                .captureStrategy(new CaptureStrategy(false, "com.obbetia.ad.fileprovider"))
                .autoHideToolbar(true)
                .maxSelectable(9)
                .spanCount(1)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideImageLoader())
                .forResult(requestCode);
    }

    /**
     * 打开视频选择器，需要相应权限
     */
    private void openVideoPicker() {
        // Allows MP4 only, up to 3 files, with no camera entry. The size filter gets 500 * 1024 *
        // 1024 = 524,288,000 bytes, and the fixed code 5 maps to MATERIAL_VIDEO in
        // onActivityResult.
        Matisse.from(FolderActivity.this)
                .mimeTypes(MimeType.of(MimeType.MP4))
                .countable(true)
                .theme(R.style.Matisse_Dracula)
                .autoHideToolbar(true)
                .maxSelectable(3)
                .spanCount(1)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideImageLoader())
                .addFilter(new VideoSizeFilter(500 * 1024 * 1024))
                .forResult(5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a result returns no data and stops here.
        if (data == null) return;
        if (resultCode == RESULT_OK) {
            // One service intent per pick carries the target folder and owner. parentId goes as a
            // string and institution as 1 or 0.
            Intent service = new Intent(FolderActivity.this,
                    UploadMaterialService.class);
            service.putExtra("parentId", parentId + "");
            if (isInstitution) {
                service.putExtra("institution", 1);
            } else {
                service.putExtra("institution", 0);
            }
            List<String> mSelected;
            List<AdUpload> uploads;
            switch (requestCode) {
                // 3, 4 and 5 are the codes given to the pickers. Each builds AdUpload entries for
                // its type, starts the upload service and plays the fly-to-badge animation; other
                // codes are ignored.
                case 3:
                    mSelected = Matisse.obtainPathResult(data);
                    service.putExtra("materialType", MaterialType.MATERIAL_BACKGROUND.getCode());
                    uploads = buildUploads(mSelected, MaterialType.MATERIAL_BACKGROUND);
                    // The list is passed as a Serializable extra, so it and its AdUpload entries
                    // must stay serializable.
                    service.putExtra("data", (Serializable) uploads);
                    startService(service);
                    animateToBadge();
                    break;
                case 4:
                    mSelected = Matisse.obtainPathResult(data);
                    service.putExtra("materialType", MaterialType.MATERIAL_IMAGE.getCode());
                    uploads = buildUploads(mSelected, MaterialType.MATERIAL_IMAGE);
                    service.putExtra("data", (Serializable) uploads);
                    startService(service);
                    animateToBadge();
                    break;
                case 5:
                    mSelected = Matisse.obtainPathResult(data);
                    service.putExtra("materialType", MaterialType.MATERIAL_VIDEO.getCode());
                    uploads = buildUploads(mSelected, MaterialType.MATERIAL_VIDEO);
                    service.putExtra("data", (Serializable) uploads);
                    startService(service);
                    animateToBadge();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 根据选择的资源路径列表构造资源上传bean
     *
     * @param mSelected    选择的路径列表
     * @param materialType 资源类型
     * @return AdUpload list
     */
    private List<AdUpload> buildUploads(List<String> mSelected, MaterialType materialType) {
        List<AdUpload> uploads = new ArrayList<>();
        for (String path : mSelected) {
            File file = new File(path);
            AdUpload upload = new AdUpload();
            upload.setName(file.getName());
            // The parent label is the type's label at root and otherwise the name of the innermost
            // folder: with folderPath [Trips, Beach] it is Beach.
            if (folderPath.size() == 0) {
                upload.setParent(materialType.getLabel());
            } else {
                upload.setParent(folderPath.get(folderPath.size() - 1).getName());
            }
            // The current parentId is stored in each entry, so navigating away later does not
            // change where the queued files go.
            upload.setPatentId(parentId);
            upload.setPath(path);
            // Each entry starts in UploadStatus.NONE, carrying the file name taken from the last
            // segment of its path.
            upload.setStatus(UploadStatus.NONE);
            upload.setIns(isInstitution);
            upload.setType(materialType);
            uploads.add(upload);
        }
        return uploads;
    }

    /**
     * 显示新建目录的dialog
     */
    private void showAddFolderDialog() {
        if (addFolderDialog == null) {
            addFolderDialog = new Dialog(this, R.style.Dialog);
            addFolderDialog.setContentView(R.layout.dialog_add_folder);
            addFolderDialog.setCanceledOnTouchOutside(true);
            addFolderDialog.setCancelable(true);
            Window window = addFolderDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Four fifths of the stored screen width, in integer math: a width of 720 gives 576
            // pixels.
            params.width = screenWidth * 4 / 5;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            final EditText nameEdit = (EditText) addFolderDialog.findViewById(R.id.resource_new_folder_name);
            Button cancel = (Button) addFolderDialog.findViewById(R.id.resource_new_folder_cancel);
            Button submit = (Button) addFolderDialog.findViewById(R.id.resource_new_folder_submit);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addFolderDialog.dismiss();
                    nameEdit.setText("");
                }
            });
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String name = nameEdit.getText().toString();
                    // Only an empty name is refused; the dialog stays open with a toast.
                    if (name.equals("")) {
                        ToastUtils.showShortToast("请输入文件夹名称");
                        return;
                    }
                    // The request is asynchronous, so the dialog closes and the field clears right
                    // away while createFolder shows its own loading dialog.
                    createFolder(name);
                    addFolderDialog.dismiss();
                    nameEdit.setText("");
                }
            });
        }
        addFolderDialog.show();
    }

    /**
     * 新建文件夹
     *
     * @param folderName 目录名称
     */
    private void createFolder(String folderName) {
        // The loading dialog shown here is closed in onFinish, which runs after either success or
        // error.
        LoadingDialogManager.getInstance().showLoadingWithMessage(this, "正在新建...");
        Map<String, Object> params = new HashMap<>();
        // Sent as a JSON body: parentId as a string, owner 1 for an institution screen and 0 for
        // personal, plus the type code and the name.
        params.put("parentId", parentId+"");
        params.put("owner", (isInstitution ? 1 : 0));
        params.put("type", materialType.getCode());
        params.put("name", folderName);
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        org.json.JSONObject jsonObject = new org.json.JSONObject(params);
        OkGo.<String>post("http://adserver.example/mp/mobile/material/folder")
                .tag(this)
                .headers("authorization", token)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        Logger.logError(TAG, result);
                        JSONObject object = JSON.parseObject(result);
                        int code = object.getInteger("code");
                        if (code == 10000) {
                            ToastUtils.showShortToast("新建文件夹成功");
                            // A successful create reloads the current folder from the first page
                            // so the new folder appears.
                            reloadMaterials();
                        } else if (code == 6669) {
                            CommonUtils.logout(FolderActivity.this);
                            return;
                        } else {
                            ToastUtils.showShortToast("新建文件夹失败"+object.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.getException() != null) response.getException().printStackTrace();
                        ToastUtils.showShortToast("新建文件夹失败");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogManager.getInstance().dismissLoading();
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }
                });
    }

    /**
     * 获得预览所需的资源数据（排除文件夹）
     */
    private ArrayList<AdMaterial> getPreviewMaterials() {
        // Drops folders and keeps the rest in list order. Rows not yet paged in are absent, so the
        // viewer sees only what has been loaded.
        ArrayList<AdMaterial> list = new ArrayList<>();
        for (AdMaterial material : materials) {
            if (MaterialType.fromCode(Integer.parseInt(material.getType())) != MaterialType.MATERIAL_FOLDER) {
                list.add(material);
            }
        }
        Log.e(TAG, "" + list.size());
        return list;
    }

    /**
     * 返回上级目录逻辑：
     * 判断当前的文件夹路径是否存在，存在的话，需要通过[parentId]重新获取到列表数据
     * 不存在的话则是退出当前界面
     */
    private void navigateBack() {
        // folderPath holds the open folders from root down, and its size decides the step. [A, B,
        // C] drops C and reloads B; [A] returns to root with parentId 0 and the type's title; []
        // closes the screen.
        if (folderPath.size() == 0) {
            finish();
        } else if (folderPath.size() == 1) {
            folderPath.clear();
            pageStart = 0;
            hasMore = true;
            parentId = 0L;
            // The root title is chosen the same way as in initMaterialList.
            switch (materialType) {
                case MATERIAL_IMAGE:
                    titleText.setText(getResources().getText(R.string.resource_image));
                    break;
                case MATERIAL_MUSIC:
                    titleText.setText(getResources().getText(R.string.resource_music));
                    break;
                case MATERIAL_VIDEO:
                    titleText.setText(getResources().getText(R.string.resource_video));
                    break;
                case MATERIAL_BACKGROUND:
                    titleText.setText(getResources().getText(R.string.resource_background));
                    break;
                case MATERIAL_STREAMING_MEDIA:
                    titleText.setText(getResources().getText(R.string.resource_streaming_media));
                    break;
                case MATERIAL_WEB_PAGE:
                    titleText.setText(getResources().getText(R.string.resource_web_page));
                    break;
                case MATERIAL_DOC:
                    titleText.setText(getResources().getText(R.string.resource_document));
                    break;
                default:
                    break;
            }
            reloadMaterials();
        } else {
            folderPath.remove(folderPath.size() - 1);
            // After the pop, the new last entry is the folder to show; its id and name become the
            // request target and the title.
            parentId = folderPath.get(folderPath.size() - 1).getId();
            titleText.setText(folderPath.get(folderPath.size() - 1).getName());
            reloadMaterials();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to navigateBack, so it climbs folders before closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            navigateBack();
        }
        return false;
    }

    /**
     * 初始化资源列表
     */
    private void initMaterialList() {
        // The root title follows the screen's material type; a type outside these cases keeps the
        // layout's text.
        switch (materialType) {
            case MATERIAL_IMAGE:
                titleText.setText(getResources().getText(R.string.resource_image));
                break;
            case MATERIAL_MUSIC:
                titleText.setText(getResources().getText(R.string.resource_music));
                break;
            case MATERIAL_VIDEO:
                titleText.setText(getResources().getText(R.string.resource_video));
                break;
            case MATERIAL_BACKGROUND:
                titleText.setText(getResources().getText(R.string.resource_background));
                break;
            case MATERIAL_STREAMING_MEDIA:
                titleText.setText(getResources().getText(R.string.resource_streaming_media));
                break;
            case MATERIAL_WEB_PAGE:
                titleText.setText(getResources().getText(R.string.resource_web_page));
                break;
            case MATERIAL_DOC:
                titleText.setText(getResources().getText(R.string.resource_document));
                break;
            default:
                break;
        }
        // Root is parentId 0 and the first load starts here. The reply arrives through an
        // asynchronous callback, so the adapter created below is in place before the rows are
        // handled.
        parentId = 0L;
        reloadMaterials();
        // The adapter shares the materials list, so loadMaterials only changes that list and calls
        // notifyDataSetChanged.
        materialAdapter = new MaterialAdapter(FolderActivity.this, materials, materialType);
        materialList.setAdapter(materialAdapter);
        // The positions passed to these callbacks index materials directly, without the
        // leading-row offset that the list's own listeners see.
        materialAdapter.setOnItemOperateListener(new MaterialAdapter.MaterialOperateListener() {
            @Override
            public void onMoveClick(int position) {
                // A single-row move or delete replaces selectedMaterialIds with that one id and
                // then follows the same path as a multi-select.
                selectedMaterialIds.clear();
                AdMaterial material = materials.get(position);
                selectedMaterialIds.add(material.getId());
                fetchMoveTree();
            }

            @Override
            public void onRenameClick(int position) {
                showRenameDialog(position);
            }

            @Override
            public void onDeleteClick(int position) {
                selectedMaterialIds.clear();
                AdMaterial material = materials.get(position);
                selectedMaterialIds.add(material.getId());
                Logger.logError(TAG, material.getId() + "");
                confirmDelete();
            }

            @Override
            public void onItemChecked(int position, boolean isChecked) {
                // The label is rebuilt from selectedIds.size() after each change: checking adds
                // the id, unchecking removes one matching id.
                if (isChecked) {
                    selectedIds.add(materials.get(position).getId());
                    String count = "已选择" + selectedIds.size() + "项";
                    chooseCountText.setText(count);
                } else {
                    deselectMaterial(position);
                    String count = "已选择" + selectedIds.size() + "项";
                    chooseCountText.setText(count);
                }
            }
        });
    }

    /**
     * 取消选中的材料
     */
    private void deselectMaterial(int position) {
        // Only the first matching id is removed. remove(i) takes an int, so it removes by slot
        // rather than looking up the Long value.
        AdMaterial material = materials.get(position);
        for (int i = 0; i < selectedIds.size(); ++i) {
            if (material.getId() == selectedIds.get(i)) {
                selectedIds.remove(i);
                break;
            }
        }
    }

    private void fetchMoveTree() {
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        // Fetches this type's folder tree for both owners. A loading dialog covers the call from
        // onStart to onFinish, and a success opens showMoveDialog.
        OkGo.<String>get("http://adserver.example/mp/mobile/material/tree")
                .tag(this)
                .headers("authorization", token)
                .params("type", materialType.getCode())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        Logger.logError(TAG, result);
                        JSONObject object = JSON.parseObject(result);
                        int code = object.getInteger("code");
                        if (code == 10000) {
                            JSONArray obj = object.getJSONArray("obj");
                            List<AdResourceMoveTree> trees = JSON.parseArray(obj.toJSONString(), AdResourceMoveTree.class);
                            showMoveDialog(trees);
                        } else if (code == 6669) {
                            CommonUtils.logout(FolderActivity.this);
                            return;
                        } else {
                            ToastUtils.showShortToast("获取列表失败"+object.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.getException() != null) response.getException().printStackTrace();
                        ToastUtils.showShortToast("获取列表失败");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogManager.getInstance().dismissLoading();
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        LoadingDialogManager.getInstance().showLoading(FolderActivity.this);
                    }
                });
    }

    private void showMoveDialog(List<AdResourceMoveTree> treeList) {
        // Widgets and listeners are set up only once; later calls only refresh the node lists and
        // adapters below.
        if (moveDialog == null) {
            moveDialog = new Dialog(this, R.style.Dialog);
            moveDialog.setContentView(R.layout.dialog_move_file);
            Window window = moveDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            //初始化控件
            TitleBar moveTitle = (TitleBar) moveDialog.findViewById(R.id.resource_move_title);
            final RadioButton self = (RadioButton) moveDialog.findViewById(R.id.resource_move_own);
            final RadioButton institution = (RadioButton) moveDialog.findViewById(R.id.resource_move_ins);
            moveTitle.setOnLeftTextClickListener(new TitleBar.OnLeftTextClickListener() {
                @Override
                public void onClick(View view) {
                    moveDialog.dismiss();
                }
            });
            // Closing the dialog clears both node lists and re-checks the personal tab, so the
            // next opening starts on the personal tree.
            moveDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    ownNodes.clear();
                    insNodes.clear();
                    self.setChecked(true);
                }
            });

            moveTitle.setOnRightTextClickListener(new TitleBar.OnRightTextClickListener() {
                @Override
                public void onClick(View view) {
                    // The visible tree decides the target. The personal tree sends flag 3 from an
                    // institution screen or 0 from a personal one, the institution tree sends 1 or
                    // 2 the same way, and the checked node's id becomes the new parent.
                    if (ownTreeList.getVisibility() == View.VISIBLE) {
                        int index = ownTreeAdapter.getCheckItem();
                        if (index == -1) {
                            ToastUtils.showShortToast("请选择要移动的路径");
                            return;
                        }
                        int flag = isInstitution ? 3 : 0;
                        moveMaterials(flag, ownNodes.get(index).getId());
                    } else {
                        int index = insTreeAdapter.getCheckItem();
                        if (index == -1) {
                            ToastUtils.showShortToast("请选择要移动的路径");
                            return;
                        }
                        int flag = isInstitution ? 1 : 2;
                        moveMaterials(flag, insNodes.get(index).getId());
                    }
                }
            });

            ownTreeList = (ListView) moveDialog.findViewById(R.id.resource_own_wrap);
            insTreeList = (ListView) moveDialog.findViewById(R.id.resource_ins_wrap);

            // The two radio buttons show one tree and hide the other; only the checked side's
            // listener acts.
            self.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        ownTreeList.setVisibility(View.VISIBLE);
                        insTreeList.setVisibility(View.GONE);
                    }
                }
            });
            institution.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        insTreeList.setVisibility(View.VISIBLE);
                        ownTreeList.setVisibility(View.GONE);
                    }
                }
            });
        }
        // Reads the first two tree entries, so the reply must hold at least two. Owner 0 fills
        // ownNodes and any other owner fills insNodes.
        for (int i = 0; i < 2; ++i) {
            if (treeList.get(i).getOwner() == 0) {
                ownNodes = treeList.get(i).getNodeList();
            } else {
                insNodes = treeList.get(i).getNodeList();
            }
        }
        // New adapters are created each time, so a checked node from a previous opening does not
        // carry over.
        ownTreeAdapter = new ResourceMoveAdapter(ownTreeList, this, ownNodes, 10);
        ownTreeList.setAdapter(ownTreeAdapter);
        insTreeAdapter = new ResourceMoveAdapter(insTreeList, this, insNodes, 10);
        insTreeList.setAdapter(insTreeAdapter);
        moveDialog.show();
    }

    private void moveMaterials(int location, long parentId) {
        Map<String, Object> params = new HashMap<>();
        // selectedMaterialIds, the chosen node id as parentId, the type code and the flag from
        // showMoveDialog are sent as a JSON PATCH body. The parentId parameter shadows the field,
        // so the open folder is not sent.
        params.put("materialIds", selectedMaterialIds);
        params.put("parentId", parentId);
        params.put("type", materialType.getCode());
        params.put("flag", location);
        org.json.JSONObject jsonObject = new org.json.JSONObject(params);
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        OkGo.<String>patch("http://adserver.example/mp/mobile/material/location")
                .tag(this)
                .headers("authorization", token)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject object = JSON.parseObject(response.body());
                        int code = object.getInteger("code");
                        // On success the current folder reloads, since moved rows leave it, and
                        // the dialog closes; its dismiss listener then clears the trees. On
                        // failure the dialog stays open for another try.
                        if (code == 10000) {
                            reloadMaterials();
                            moveDialog.dismiss();
                        } else if (code == 6669) {
                            CommonUtils.logout(FolderActivity.this);
                        } else {
                            ToastUtils.showShortToast("移动失败"+object.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.getException() != null) response.getException().printStackTrace();
                        ToastUtils.showShortToast("移动失败");
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        LoadingDialogManager.getInstance().showLoading(FolderActivity.this);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogManager.getInstance().dismissLoading();
                    }
                });
    }

    /**
     * 重命名
     */
    private void showRenameDialog(int position) {
        if (renameDialog == null) {
            renameDialog = new Dialog(this, R.style.Dialog);
            renameDialog.setContentView(R.layout.dialog_rename_file);
            renameDialog.setCanceledOnTouchOutside(true);
            renameDialog.setCancelable(true);
            Window window = renameDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = screenWidth * 4 / 5;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            renameEdit = (EditText) renameDialog.findViewById(R.id.resource_rename_file_name);
            Button cancel = (Button) renameDialog.findViewById(R.id.resource_rename_file_cancel);
            Button submit = (Button) renameDialog.findViewById(R.id.resource_rename_file_submit);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    renameDialog.dismiss();
                }
            });
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String name = renameEdit.getText().toString();
                    if (name.equals("")) {
                        ToastUtils.showShortToast("请输入文件名称");
                        return;
                    }
                    // The position comes from the tag set on every showRenameDialog call. This
                    // listener is built only once, so it cannot capture the position itself.
                    int pos = (Integer) renameEdit.getTag();
                    // The old extension is kept: "trip.final.jpg" splits into three parts, giving
                    // ".jpg", and typing "beach" sends "beach.jpg". A name with no dot gets no
                    // extension.
                    String[] split = materials.get(pos).getName().split("\\.");
                    String ext = "";
                    if (split.length > 1) {
                        ext = "." + split[split.length - 1];
                    }
                    renameDialog.dismiss();
                    renameMaterial(name + ext, pos);
                }
            });
        }
        // The tag is set before each show, so the submit handler reads the row that opened the
        // dialog this time.
        renameEdit.setTag(position);
        renameDialog.show();
    }

    /**
     * 执行重命名
     *
     * @param name     新的名字
     * @param position 在素材列表中的位置
     */
    private void renameMaterial(String name, int position) {
        // Sent as request params rather than a JSON body. On success the folder reloads to show
        // the new name.
        HttpParams params = new HttpParams();
        params.put("materialId", materials.get(position).getId());
        params.put("newName", name);
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        OkGo.<String>patch("http://adserver.example/mp/mobile/material/name")
                .tag(this)
                .params(params)
                .headers("authorization", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject object = JSON.parseObject(response.body());
                        int code = object.getInteger("code");
                        if (code == 10000) {
                            reloadMaterials();
                        } else if (code == 6669) {
                            CommonUtils.logout(FolderActivity.this);
                            return;
                        } else {
                            ToastUtils.showShortToast("重命名失败"+object.getString("msg"));
                        }
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        LoadingDialogManager.getInstance().showLoading(FolderActivity.this);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogManager.getInstance().dismissLoading();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.getException() != null) response.getException().printStackTrace();
                        ToastUtils.showShortToast("重命名失败");
                    }
                });
    }

    /**
     * 删除文件
     */
    private void confirmDelete() {
        // The builder and the dialog are created once. The message below is rebuilt on each call,
        // so it counts the ids about to be deleted; three ids put 3 into the text.
        if (deleteDialog == null) {
            deleteDialogBuilder = new DeleteDialog.DeleteDialogBuilder(this);
            deleteDialog = deleteDialogBuilder
                    .setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteDialog.dismiss();
                        }
                    }).setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //执行删除的逻辑，调用接口
                            deleteMaterials();
                            // deleteMaterials reads selectedMaterialIds before the dialog closes;
                            // its onStart clears that list.
                            deleteDialog.dismiss();
                        }
                    }).create();
        }
        String message = "确定要删除这" + selectedMaterialIds.size() + "个文件吗？";
        deleteDialogBuilder.updateMessage(message);
        deleteDialog.show();
    }

    /**
     * 发送接口- 删除
     */
    private void deleteMaterials(){
        Map<String, Object> params = new HashMap<>();
        // The body holds only the id list; the server needs no folder or type to delete.
        params.put("materialIds", selectedMaterialIds);
        org.json.JSONObject jsonObject = new org.json.JSONObject(params);
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        OkGo.<String>delete("http://adserver.example/mp/mobile/material")
                .tag(this)
                .headers("authorization", token)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject object = JSON.parseObject(response.body());
                        int code = object.getInteger("code");
                        // The loading dialog is closed here and again in onFinish, which runs
                        // after success or error.
                        LoadingDialogManager.getInstance().dismissLoading();
                        if (code == 10000) {
                            ToastUtils.showShortToast("删除文件成功");
                            reloadMaterials();
                        } else if (code == 6669) {
                            CommonUtils.logout(FolderActivity.this);
                            return;
                        } else {
                            ToastUtils.showShortToast("删除文件失败"+object.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.getException() != null) response.getException().printStackTrace();
                        ToastUtils.showShortToast("删除文件失败");
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        LoadingDialogManager.getInstance().showLoadingWithMessage(FolderActivity.this, "正在删除...");
                        // The id list is cleared as the request starts, so selectedMaterialIds is
                        // empty again once the call is under way.
                        selectedMaterialIds.clear();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogManager.getInstance().dismissLoading();
                    }
                });
    }

    private void reloadMaterials() {
        // Resets paging to the first page, clears the load-more guard, switches to the loading
        // pane and requests mode 1, which replaces materials. Edits, folder navigation, the retry
        // button and matching upload broadcasts all go through here.
        pageStart = 0;
        hasMore = true;
        loadingMore = false;
        showLoadingState();
        loadMaterials(1);
    }

    /**
     * 显示新建地址的dialog
     */
    private void showNewAddressDialog(final MaterialType type) {
        newAddressDialog = new Dialog(this, R.style.Dialog);
        newAddressDialog.setContentView(R.layout.dialog_new_address);
        newAddressDialog.setCanceledOnTouchOutside(true);
        newAddressDialog.setCancelable(true);
        Window window = newAddressDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = screenWidth * 4 / 5;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        TextView title = (TextView) newAddressDialog.findViewById(R.id.new_address_title);
        newAddressName = (EditText) newAddressDialog.findViewById(R.id.new_address_name);
        newAddressAddress = (EditText) newAddressDialog.findViewById(R.id.new_address_address);
        Button cancel = (Button) newAddressDialog.findViewById(R.id.new_address_cancel);
        Button submit = (Button) newAddressDialog.findViewById(R.id.new_address_submit);
        switch (type) {
            case MATERIAL_STREAMING_MEDIA:
                title.setText(getText(R.string.resource_new_stream_media));
                break;
            case MATERIAL_WEB_PAGE:
                title.setText(getText(R.string.resource_new_web_page));
                break;
            default:
                break;
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newAddressDialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = newAddressName.getText().toString();
                String address = newAddressAddress.getText().toString();
                // Both fields are required. type is captured from the call, so the same dialog
                // code serves streaming media and web pages.
                if (name.equals("") || address.equals("")) {
                    ToastUtils.showShortToast("请输入完整");
                    return;
                }
                newAddressDialog.dismiss();
                // The dialog closes before the request, and createAddress shows its own loading
                // dialog.
                createAddress(type, name, address);

            }
        });
        newAddressDialog.show();
    }

    /**
     * 创建新的流媒体或者网页
     *
     * @param name    新建地址名称
     * @param address 新建地址链接
     */
    private void createAddress(MaterialType type, String name, String address) {
        // Posted as multipart form fields: the address is sent as path and owner as 1 or 0, as in
        // createFolder. A success reloads the folder.
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        OkGo.<String>post("http://adserver.example/mp/mobile/material")
                .tag(this)
                .params("parentId", parentId)
                .params("owner", (isInstitution ? 1 : 0))
                .params("type", type.getCode())
                .params("name", name)
                .params("path", address)
                .isMultipart(true)
                .headers("authorization", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        Logger.logError(TAG, result);
                        JSONObject object = JSON.parseObject(result);
                        int code = object.getInteger("code");
                        LoadingDialogManager.getInstance().dismissLoading();
                        if (code == 10000) {
                            ToastUtils.showShortToast("新建成功");
                            reloadMaterials();
                        } else if (code == 6669) {
                            CommonUtils.logout(FolderActivity.this);
                            return;
                        } else {
                            ToastUtils.showShortToast("新建失败"+object.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.getException() != null) response.getException().printStackTrace();
                        ToastUtils.showShortToast("新建失败");
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        LoadingDialogManager.getInstance().showLoading(FolderActivity.this);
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
        // Pending requests are cancelled so their callbacks do not touch this screen. The observer
        // is removed and release called before unbinding the connection made in initViews.
        OkGo.getInstance().cancelTag(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
        if (uploadService != null) {
            uploadService.unregisterObserver(this);
            uploadService.release();
        }
        unbindService(uploadConnection);
    }

    /**
     * 绑定上传服务的回调，用于获取待上传的数量
     */
    class UploadServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder is cast to UploadBinder, so this works only with the service running in
            // the same process. After this screen registers as observer, the badge is seeded with
            // the queue size at connect time, and update keeps it current afterwards.
            UploadMaterialService.UploadBinder service = (UploadMaterialService.UploadBinder) iBinder;
            uploadService = service.getService();
            uploadService.registerObserver(FolderActivity.this);//将自己注册成观察者
            if (uploadService.getUploadList() != null) {
                int size = uploadService.getUploadList().size();
                uploadBadge.setBadgeNumber(size);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    }

    /**
     * 用于接收上传素材的广播
     */
    class UploadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Refreshes only when the broadcast's type code, owner flag and parent id all match
            // the open folder. Missing extras fall back to -1, false and -1.
            int type = intent.getIntExtra("materialType", -1);
            boolean ins = intent.getBooleanExtra("institution", false);
            long parent = intent.getLongExtra("parentId", -1);
            //如果从广播中获取到的值与自己的目录页是一样，则刷新当前列表
            if (type == materialType.getCode() && ins == isInstitution && parent == parentId) {
                reloadMaterials();
            }
        }
    }

    /**
     * Gives ValueAnimator.ofObject points along a quadratic Bezier curve, using one fixed control
     * point from the constructor; animateToBadge uses it to fly the upload dot.
     */
    public class BezierEvaluator implements TypeEvaluator {
        private PointF controlPoint;

        /**
         * @param fraction   动画进度(取值范围是0-1)
         * @param startValue 动画初始状态
         * @param endValue   动画结束状态
         * @return 当前进度对应的PointF
         */
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            // startValue and endValue must be PointF; a new point is returned for each frame.
            return interpolate(fraction, (PointF) startValue, (PointF) endValue);
        }

        /**
         * @param controlPoint 二阶贝塞尔曲线的控制点
         */
        public BezierEvaluator(PointF controlPoint) {
            this.controlPoint = controlPoint;
        }

        /**
         * 返回二阶贝塞尔曲线上percent处的(x,y)点
         */
        public PointF interpolate(float percent, PointF start, PointF end) {
            //b = (1−t)^2 * Y + 2t(1−t) * P + t^2 * X

            PointF resultPointF = new PointF();
            // Each coordinate is (1-t)^2 * start + 2t(1-t) * control + t^2 * end. With start
            // (0,0), control (100,0), end (100,100) and t = 0.5: x = 0 + 50 + 25 = 75, y = 0 + 0 +
            // 25 = 25.
            float one_percent = 1 - percent;
            float one_percent_square = one_percent * one_percent;
            float percent_square = percent * percent;
            resultPointF.x = one_percent_square * start.x + 2 * percent * one_percent * controlPoint.x + percent_square * end.x;
            resultPointF.y = one_percent_square * start.y + 2 * percent * one_percent * controlPoint.y + percent_square * end.y;
            return resultPointF;
        }
    }

    private void animateToBadge() {
        int[] startLocation = new int[2];
        int[] endLocation = new int[2];
        int[] parentLocation = new int[2];
        // The dot starts at the right screen edge, at half the stored screen height. Both y values
        // are then made relative to materialList's top in the window.
        int height = (int) SharedPrefsUtils.getSharedPreference(this, "defaultHeight", -1);
        startLocation[0] = screenWidth;
        startLocation[1] = height / 2;
        toUploadButton.getLocationInWindow(endLocation);
        materialList.getLocationInWindow(parentLocation);

        PointF startF = new PointF();
        PointF endF = new PointF();
        PointF controlF = new PointF();

        //起点：屏幕右侧的竖直中间位置
        startF.x = startLocation[0];
        startF.y = startLocation[1] - parentLocation[1];

        //右上角的上传按钮位置
        endF.x = endLocation[0];
        endF.y = endLocation[1] - parentLocation[1];

        // The control point takes the end's x and the start's y, so the path leaves the start
        // horizontally and bends upward into the upload button.
        controlF.x = endF.x;
        controlF.y = startF.y;

        // A 20dp round view is added to contentWrap only for the flight; onAnimationEnd removes
        // it.
        final View goodView = new View(FolderActivity.this);
        contentWrap.addView(goodView);
        goodView.setBackground(getResources().getDrawable(R.drawable.small_round_view));
        goodView.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.dp_20);
        goodView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.dp_20);
        goodView.setVisibility(View.VISIBLE);
        goodView.setX(startF.x);
        goodView.setY(startF.y);
        // The animator feeds startF to endF through the evaluator, and each update moves the dot
        // to the returned point.
        ValueAnimator anim = ValueAnimator.ofObject(new BezierEvaluator(controlF), startF, endF);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                goodView.setX(pointF.x);
                goodView.setY(pointF.y);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                contentWrap.removeView(goodView);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // After the flight, the upload button scales from 0.8 back to 1.0 on both axes.
        // setDuration on the set gives each child 800 ms, so the flight and the pulse take 800 ms
        // each.
        ObjectAnimator scaleZoomInX = ObjectAnimator.ofFloat(toUploadButton, "scaleX", 0.8f, 1.0f);
        ObjectAnimator scaleZoomInY = ObjectAnimator.ofFloat(toUploadButton, "scaleY", 0.8f, 1.0f);
        scaleZoomInX.setInterpolator(new AccelerateInterpolator());
        scaleZoomInY.setInterpolator(new AccelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleZoomInX).with(scaleZoomInY).after(anim);
        animatorSet.setDuration(800);
        animatorSet.start();
    }
}
