/*
 * Shows institution templates in a two-column staggered grid, loaded from the server ten at a time
 * and only for users that UserRoleManager reports as not normal; other users see a no-permission
 * text instead. onCreate must call initViews first because setupList and the permission branch use
 * the views it finds. setupList builds the grid, adapter, footer and listeners before the first
 * loadTemplates(1) call. After that, the scroll listener asks for later pages with
 * loadTemplates(2). The loadedCount, hasMore and loading fields are shared between the listener
 * and the request callbacks, and together they control paging. Three states (loading, empty and
 * list) are switched by showLoading, showEmpty and showList.
 */
package com.obbetia.ad.UI.Activity.Home;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.Model.AdWorks.AdHomeTemplate;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Adapter.HomeRecyclerStaggeredView;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.TitleBar;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.GetRequest;
import com.obbetia.ad.okgo.request.base.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.CommonUtils;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;
import unnamed.UserRoleManager;

public class InstitutionTemplateActivity extends BaseActivity {

    private final static String logTag = "InstitutionTemplateActivity";

    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * The adapter is built over the same templates list object, so adding rows to templates and
     * then notifying the adapter is how new rows appear.
     */
    private HomeRecyclerStaggeredView adapter;

    private TextView footerText;
    private ProgressBar footerProgress;
    private LinearLayout noneLayout;
    private LinearLayout loadLayout;
    private TextView noPermissionText;

    /**
     * Positions reported by the item click listener are used directly as indexes into this list.
     */
    private List<AdHomeTemplate> templates = new ArrayList<>();

    /**
     * Also serves as the "start" offset of the next request; for example, after two full pages it
     * is 20.
     */
    private int loadedCount = 0; //已加载数据条数
    private boolean hasMore = true; // 是否有更多数据
    private boolean loading = false; //是否正在加载数据，防止重复加载
    /**
     * Default item width and height read from shared preferences in initViews (-1 when not stored)
     * and passed to the adapter.
     */
    private int defaultWidth;
    private int defaultHeight;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_institution);
        initViews();
        if(UserRoleManager.getInstance().isNotNormalUser(this)){
            setupList();
            showLoading();
            loadTemplates(1);
        }else{ //没有权限
            noPermissionText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    // type: 1 为首次加载，2 为加载更多
    private void loadTemplates(final int type){
        String token = (String) SharedPrefsUtils.getSharedPreference(this,"token","");
        // Asks for up to 10 items starting at loadedCount; for example, with loadedCount 20 this
        // is items 20 to 29.
        GetRequest<String> req = OkGo.<String>get("https://api.example/wp/mobile/institutional/works")
                .tag(this)
                .headers("authorization", token)
                .params("start",loadedCount)
                .params("length", 10);
        req.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                // showList runs before the reply is parsed, so the loading layout is hidden on
                // every server reply, including error codes.
                showList();
                JSONObject respObj = JSON.parseObject(body);
                int code = respObj.getInteger("code");
                if(code == 10000){
                    JSONArray objArray = respObj.getJSONArray("obj");
                    List<AdHomeTemplate> result = JSONObject.parseArray(objArray.toJSONString(), AdHomeTemplate.class);
                    if(result.size()>0){
                        Log.e(logTag, "" + objArray.size());
                        // The offset grows by the number of rows actually returned, not by the
                        // requested 10.
                        loadedCount = loadedCount + result.size();
                        templates.addAll(result);
                        // A short page ends paging; for example, 7 rows sets hasMore to false with
                        // the load_none footer. A full page of 10 keeps hasMore true, even if the
                        // next call then returns nothing.
                        if (result.size()<10 ){
                            Log.e(logTag, "in show none" + result.size());
                            footerText.setText(getResources().getText(R.string.load_none));
                            hasMore = false;
                        }else {
                            footerText.setText(getResources().getText(R.string.load_more));
                            hasMore = true ;
                        }
                        // A first load redraws everything; a later page is announced as an
                        // insertion of all its rows at the end.
                        if(type== 1)
                            adapter.notifyDataSetChanged();
                        else {
                            // The new rows are the last ones in the list; for example, 20 old rows
                            // plus 7 new ones gives 27 rows, with the insertion starting at
                            // position 20.
                            int insertPosition = templates.size()-result.size();
                            adapter.notifyItemRangeInserted(insertPosition, result.size());
                        }
                    }else{
                        // With zero rows, a first load switches to the empty layout, while a later
                        // load only changes the footer text.
                        if(type== 1)
                            showEmpty();
                        else {
                            footerText.setText(getResources().getText(R.string.load_none));
                        }
                        hasMore = false ;
                        adapter.notifyDataSetChanged();
                    }
                }else if(code == 6669){
                    CommonUtils.logout(InstitutionTemplateActivity.this);
                }else {
                    ToastUtils.showShortToast("获取节目列表失败" + respObj.getString("msg"));
                    if(type== 1)
                        showEmpty();
                }
                // Reached after every server reply, so the spinner is hidden and the scroll
                // listener can start another load.
                footerProgress.setVisibility(View.GONE);
                loading = false ;
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // showList also hides the loading layout, which showEmpty does not touch; calling
                // both leaves only the empty layout visible after a failed first load.
                if(type== 1){
                    showList();
                    showEmpty();
                }

                if(response.getException() != null)
                    response.getException().printStackTrace();
                ToastUtils.showShortToast("获取节目列表失败");
                // hasMore and loadedCount stay unchanged on failure, so a later drag at the bottom
                // retries the same offset.
                footerText.setText(getResources().getText(R.string.load_more));
                footerProgress.setVisibility(View.GONE);
                loading = false ;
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

    private void setupList(){
        //列表
        layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the grid does not move items between columns to fill gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new HomeRecyclerStaggeredView(this,templates,defaultWidth,defaultHeight);

        //添加footer

        View footer = LayoutInflater.from(this).inflate(R.layout.home_list_footer,recyclerView,false);
        footerText = (TextView)footer.findViewById(R.id.home_footer_text);
        footerProgress = (ProgressBar)footer.findViewById(R.id.home_footer_progress);
        // The footer's text and spinner are kept in fields so the loading code and the scroll
        // listener can show the paging state.
        adapter.addFooterView(footer);
        adapter.setOnItemClickListener(new HomeRecyclerStaggeredView.OnTemplateClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ImageView imgView = (ImageView)view.findViewById(R.id.home_item_img);
                Intent intent = new Intent(InstitutionTemplateActivity.this,TemplateDetailActivity.class);
                Bundle extras = new Bundle();
                //  为了表示数据来源
                extras.putInt("mode", 1);
                // mode 1 is passed along with the tapped template, so the detail screen receives
                // both.
                extras.putSerializable("template_data",(Serializable) templates.get(position));
                intent.putExtras(extras);
                // Versions above 20 (API 21 and later) get a shared-element transition, with the
                // tapped image shared under the name "template_img".
                if (Build.VERSION.SDK_INT > 20) {
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(
                            InstitutionTemplateActivity.this, imgView, "template_img");
                    startActivity(intent, options.toBundle());
                } else {
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only when the list cannot scroll further down and the user starts a new
                // drag, that is, when pulling at the bottom.
                if (!recyclerView.canScrollVertically(1)){
                    if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
                        // 通过 LayoutManager 找到当前显示的最后的item的position
                        int itemCount = layoutManager.getItemCount();
                        // A staggered grid reports one last visible position per column; sorting
                        // and taking the last value picks the largest, so [14, 15] gives 15.
                        int[] lastPositions = layoutManager.findLastVisibleItemPositions(null);
                        Arrays.sort(lastPositions);
                        int lastVisibleItemPos = lastPositions[lastPositions.length - 1];
                        // loading is set before the request starts, so further drags are ignored
                        // until a callback clears it.
                        if(lastVisibleItemPos >= itemCount-1 && !loading && hasMore){
                            loading = true ;
                            footerText.setText(getResources().getText(R.string.loading));
                            footerProgress.setVisibility(View.VISIBLE);
                            loadTemplates(2);
                        }
                        Log.d(logTag, "in scroll state"+lastVisibleItemPos + itemCount);
                    }

                }
            }
        });
        recyclerView.setAdapter(adapter);
        // 12 px on each side of every item, so two neighbouring items end up 24 px apart.
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(12);
        recyclerView.addItemDecoration(spacesItemDecoration);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // Rows added or removed through notifyItemRange calls animate over 1000 ms.
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        recyclerView.setItemAnimator(itemAnimator);
    }

    private void showEmpty(){
        recyclerView.setVisibility(View.GONE);
        noneLayout.setVisibility(View.VISIBLE);
    }

    private void showList(){
        recyclerView.setVisibility(View.VISIBLE);
        loadLayout.setVisibility(View.GONE);
    }

    private void showLoading(){
        loadLayout.setVisibility(View.VISIBLE);
        noneLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    private void initViews(){
        // getSharedPreference returns an Object, which is cast to int here; -1 is used when no
        // value has been stored.
        defaultWidth = (int)SharedPrefsUtils.getSharedPreference(this,"defaultWidth",-1);
        defaultHeight = (int)SharedPrefsUtils.getSharedPreference(this,"defaultHeight",-1);
        TitleBar titleBar = (TitleBar)findViewById(R.id.template_ins_title);
        titleBar.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = (RecyclerView)findViewById(R.id.template_ins_body);
        noneLayout = (LinearLayout)findViewById(R.id.template_ins_none);
        loadLayout = (LinearLayout)findViewById(R.id.template_ins_load);
        noPermissionText = (TextView)findViewById(R.id.template_ins_no_permission);
    }

    /**
     * Puts the same spacing on all four sides of every item, including the footer.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        SpacesItemDecoration(int s){
            spacing = s;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            outRect.top = spacing;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any page request still in flight, so its callbacks do not touch views after
        // destruction.
        OkGo.getInstance().cancelTag(this);
    }
}
