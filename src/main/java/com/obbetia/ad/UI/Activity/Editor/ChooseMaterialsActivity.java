/*
 * Lets the editor pick materials from the personal or institutional library, showing only the
 * MaterialType that the mode maps to. Browsing state is shared across methods: parentId and
 * folderPath hold the open folder, and materials, pageStart and hasMore hold the loaded pages.
 * reloadMaterials resets the paging and loadMaterials fetches 20 rows at a time. Opening a folder,
 * switching library and going back all change parentId and then reload. Each load first cancels
 * earlier requests with this tag, so a slow answer for a folder the user has already left cannot
 * be appended.
 */
package com.obbetia.ad.UI.Activity.Editor;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.Model.resource.AdMaterial;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Adapter.ChooseMaterialAdapter;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.TitleBar;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtils;
import unnamed.Logger;
import unnamed.MaterialType;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;

/**
 * 编辑器选择素材：按 mode 列出个人或机构素材库中的一种素材，可进入文件夹
 * mode：1004 图片（可多选），1005 视频，1006 背景，1007 音乐，1008 流媒体，1009 网页
 * 返回：resultCode 为 mode，"data" 为选中的素材，"type" 原样带回
 */
public class ChooseMaterialsActivity extends BaseActivity {

    private static final String TAG = "ChooseMaterialsActivity";

    private int mode;
    private int type;
    private MaterialType materialType;
    private boolean isInstitution;

    //当前文件夹id与文件夹路径
    private long parentId;
    /**
     * Stack of opened folders; its last entry is the current folder, and when it is empty parentId
     * is 0 (top level).
     */
    private List<AdMaterial> folderPath = new ArrayList<>();

    /**
     * The same list object is given to the adapter, so changing it and calling
     * notifyDataSetChanged updates the grid.
     */
    private List<AdMaterial> materials = new ArrayList<>();
    /**
     * Offset sent as "start", equal to the number of rows loaded so far in the current folder.
     */
    private int pageStart = 0;
    private boolean hasMore = true;

    private ChooseMaterialAdapter adapter;
    private TextView footerText;
    private TextView emptyText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_materials);
        mode = getIntent().getIntExtra("mode", 1004);
        // Not used here except to be returned unchanged with the result.
        type = getIntent().getIntExtra("type", 0);
        materialType = typeOfMode(mode);
        initViews();
        reloadMaterials();
    }

    /**
     * Any mode not listed, including 1004, maps to images.
     */
    private MaterialType typeOfMode(int mode) {
        switch (mode) {
            case 1005:
                return MaterialType.MATERIAL_VIDEO;
            case 1006:
                return MaterialType.MATERIAL_BACKGROUND;
            case 1007:
                return MaterialType.MATERIAL_MUSIC;
            case 1008:
                return MaterialType.MATERIAL_STREAMING_MEDIA;
            case 1009:
                return MaterialType.MATERIAL_WEB_PAGE;
            default:
                return MaterialType.MATERIAL_IMAGE;
        }
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.choose_material_title);
        titleBar.setTitleText("选择" + materialType.getLabel());
        titleBar.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });
        titleBar.setOnRightTextClickListener(new TitleBar.OnRightTextClickListener() {
            @Override
            public void onClick(View v) {
                // Collects checked items across every page loaded so far, not only the visible
                // rows.
                List<AdMaterial> selected = new ArrayList<>();
                for (AdMaterial material : materials) {
                    if (material.isChecked()) {
                        selected.add(material);
                    }
                }
                if (selected.size() == 0) {
                    ToastUtils.showShortToast("请选择" + materialType.getLabel());
                    return;
                }
                returnMaterials(selected);
            }
        });

        RadioButton ownRadio = (RadioButton) findViewById(R.id.choose_material_own);
        ownRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Only the button that becomes checked triggers a reload; the other button's
                    // uncheck callback is ignored, so each switch reloads once.
                    switchLibrary(false);
                }
            }
        });
        RadioButton insRadio = (RadioButton) findViewById(R.id.choose_material_ins);
        insRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    switchLibrary(true);
                }
            }
        });

        emptyText = (TextView) findViewById(R.id.choose_material_none);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.choose_material_wrap);
        // Three columns; the adapter also gets the screen width and the column count, which it
        // uses to size the cells.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        adapter = new ChooseMaterialAdapter(this, materials, getResources().getDisplayMetrics().widthPixels, 3);
        recyclerView.setAdapter(adapter);

        // 列表末尾：加载更多
        footerText = new TextView(this);
        footerText.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footerText.setGravity(Gravity.CENTER);
        footerText.setPadding(0, 30, 0, 30);
        footerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored once a page has come back with fewer than 20 rows.
                if (hasMore) {
                    loadMaterials(false);
                }
            }
        });
        adapter.addFooterView(footerText);

        adapter.setOnItemOperateListener(new ChooseMaterialAdapter.MaterialOperateListener() {
            @Override
            public void onItemChecked(int position, boolean selected) {
                // 只有图片可以多选
                if (selected && mode != 1004) {
                    // For single-select modes, checking one item first clears all others;
                    // unchecking clears only that item.
                    for (AdMaterial material : materials) {
                        material.setChecked(false);
                    }
                }
                materials.get(position).setChecked(selected);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFolderClick(int position) {
                AdMaterial folder = materials.get(position);
                folderPath.add(folder);
                // Opening a folder pushes it onto the path and reloads from offset 0 inside it.
                parentId = folder.getId();
                reloadMaterials();
            }

            @Override
            public void onMusicClick(int position) {
                // A music tap returns that one item at once, without the confirm button.
                List<AdMaterial> selected = new ArrayList<>();
                selected.add(materials.get(position));
                returnMaterials(selected);
            }
        });
    }

    private void returnMaterials(List<AdMaterial> selected) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("data", new ArrayList<>(selected));
        data.putExtra("type", type);
        // The result code is the mode rather than RESULT_OK, so a caller can tell which kind of
        // material came back.
        setResult(mode, data);
        finish();
    }

    private void switchLibrary(boolean institution) {
        isInstitution = institution;
        // The adapter hides folder icons while the institutional library is shown.
        adapter.setHideFolderIcon(institution);
        folderPath.clear();
        // Switching library always starts at the top level.
        parentId = 0L;
        reloadMaterials();
    }

    private void reloadMaterials() {
        pageStart = 0;
        hasMore = true;
        // Rows are cleared before the request so the old folder's items disappear at once; a
        // successful reload clears again before adding the new rows.
        materials.clear();
        adapter.notifyDataSetChanged();
        loadMaterials(true);
    }

    /**
     * 加载素材列表，每次 20 条
     *
     * @param reload true 重新加载，false 加载更多
     */
    private void loadMaterials(final boolean reload) {
        // Cancelling first means that switching folders while a page is loading drops the old
        // request.
        OkGo.getInstance().cancelTag(this);
        String url;
        if (isInstitution) {
            url = "http://adserver.example/mp/mobile/institutional/material";
        } else {
            url = "http://adserver.example/mp/mobile/personal/material";
        }
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        footerText.setText("正在加载...");
        OkGo.<String>get(url)
                .tag(this)
                .headers("authorization", token)
                .params("start", pageStart + "")
                .params("length", "20")
                .params("parentId", parentId + "")
                .params("type", materialType.getCode() + "")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        Logger.logError(TAG, result);
                        JSONObject object = JSON.parseObject(result);
                        int code = object.getInteger("code");
                        if (code == 10000) {
                            JSONArray rows = object.getJSONObject("obj").getJSONArray("rows");
                            List<AdMaterial> responseData = JSON.parseArray(rows.toJSONString(), AdMaterial.class);
                            if (reload) {
                                materials.clear();
                            }
                            // Example: a first page of 20 rows sets pageStart to 20 and hasMore to
                            // true; a second page of 7 rows sets 27 and false.
                            pageStart += responseData.size();
                            materials.addAll(responseData);
                            // If the last page holds exactly 20 rows, hasMore stays true, and the
                            // next request returns 0 rows and then sets it false.
                            hasMore = responseData.size() >= 20;
                            footerText.setText(hasMore ? "加载更多" : "没有更多了");
                            emptyText.setVisibility(materials.size() == 0 ? View.VISIBLE : View.GONE);
                            adapter.notifyDataSetChanged();
                        } else if (code == 6669) {
                            // Code 6669 logs the user out through CommonUtils, and the footer text
                            // is left as "正在加载...".
                            CommonUtils.logout(ChooseMaterialsActivity.this);
                        } else {
                            ToastUtils.showShortToast("获取资源列表失败" + object.getString("msg"));
                            // Resetting the footer lets the user tap it to try again.
                            footerText.setText("加载更多");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.getException() != null) {
                            response.getException().printStackTrace();
                        }
                        ToastUtils.showShortToast("获取资源列表失败");
                        footerText.setText("加载更多");
                    }
                });
    }

    /**
     * 返回上级文件夹，在最上层时退出
     */
    private void navigateBack() {
        if (folderPath.size() == 0) {
            finish();
            return;
        }
        folderPath.remove(folderPath.size() - 1);
        // The parent becomes the id of the new last folder, or 0 when the path is empty.
        parentId = folderPath.size() == 0 ? 0L : folderPath.get(folderPath.size() - 1).getId();
        reloadMaterials();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes up one folder like the title arrow, and leaves the screen
        // only at the top level.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            navigateBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
