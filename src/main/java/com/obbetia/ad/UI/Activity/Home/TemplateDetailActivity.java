/*
 * Shows one ad template passed in the launching intent, sizes a preview box from saved screen
 * dimensions, and lets the user play the template page in an embedded X5 WebView, open a
 * fullscreen preview, collect or uncollect it, add comments or open it in the editor. onCreate
 * reads the extras, then initViews wires the buttons and, outside mode 1, starts the comment
 * request, and bindData fills the texts and thumbnail. The template object is shared state:
 * collect results change its collected flag and count, and the listeners read its id, path, ratio
 * and resolution. The WebView is built on the first play press and torn down in onDestroy,
 * together with the network requests tagged with this activity.
 */
package com.obbetia.ad.UI.Activity.Home;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.Model.AdModel.AdTemplateComment;
import com.obbetia.ad.Model.AdWorks.AdHomeTemplate;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.Editor.EditorActivity;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.RoundedProgressBar;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.base.Request;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

import unnamed.CommentListAdapter;
import unnamed.CommonUtils;
import unnamed.ImageLoaderUtils;
import unnamed.Logger;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;

public class TemplateDetailActivity extends BaseActivity {
    private static final String logTag = "TemplateDetailActivity";
    /**
     * Screen size read from shared preferences under defaultWidth and defaultHeight, -1 when
     * absent; initViews derives the preview box from these.
     */
    private int screenWidth;
    private int screenHeight;

    private ImageButton collectButton;
    private ImageView thumbnailImage;
    private RelativeLayout bodyLayout;
    private RelativeLayout loadingWrap;
    private RoundedProgressBar progressBar;
    private ImageButton playButton;
    private ImageButton fullscreenButton;

    private TextView nameText;
    private TextView descriptionText;
    private TextView authorText;
    private TextView sizeText;
    private TextView downloadNumText;
    private TextView collectNumText;

    private LinearLayout commentWrap;
    private TextView commentCountText;
    private ListView commentList;

    private WebView webView;
    private WebSettings webSettings;
    /**
     * Pixel size of the preview box computed in initViews, reused as the thumbnail load size in
     * bindData.
     */
    private int previewWidth;
    private int previewHeight;

    private AdHomeTemplate template;
    /**
     * Launch mode from the extras, 0 when absent; mode 1 hides the comment section and the collect
     * button and skips the comment request.
     */
    private int mode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templatedatail);

        screenWidth = (int) SharedPrefsUtils.getSharedPreference(this, "defaultWidth", -1);
        screenHeight = (int) SharedPrefsUtils.getSharedPreference(this, "defaultHeight", -1);

        // getExtras is dereferenced directly, so the activity must be started with an extras
        // bundle holding template_data.
        Bundle bundle = getIntent().getExtras();
        mode = bundle.getInt("mode", 0);
        template = (AdHomeTemplate) bundle.getSerializable("template_data");
        // initViews must run before bindData, since bindData writes into the views it looks up and
        // uses the preview size it computes.
        initViews();
        bindData();
    }

    private void loadComments() {
        String token = (String) SharedPrefsUtils.getSharedPreference(this,"token", "");
        OkGo.<String>get("http://api.example/wp/mobile/works/id/comment")
                .tag(this)
                .headers("authorization", token)
                .params("worksId", template.getId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String rspString = response.body();
                        Logger.logError(logTag, rspString);
                        JSONObject rsp = JSON.parseObject(rspString);
                        int code = rsp.getInteger("code");
                        // Code 10000 is handled as success; 6669 logs the user out through
                        // CommonUtils; any other code shows the server msg in a toast.
                        if(code == 10000) {
                            JSONArray data = rsp.getJSONObject("obj").getJSONArray("comments");
                            List<AdTemplateComment> comments = JSONObject.parseArray(data.toJSONString(),
                                    AdTemplateComment.class);
                            // The adapter is replaced only when at least one comment came back,
                            // but the count text is always written, so an empty result shows 0 and
                            // leaves any earlier list in place.
                            if(comments.size() > 0) {
                                showComments(comments);
                            }
                            commentCountText.setText(String.valueOf(comments.size()));
                        } else if(code == 6669) {
                            CommonUtils.logout(TemplateDetailActivity.this);
                        } else {
                            ToastUtils.showShortToast( "获取评论列表失败" + rsp.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Transport failures land here; the stack trace is printed when an
                        // exception is attached, and a generic failure toast is shown.
                        super.onError(response);
                        if(response.getException() != null)
                            response.getException().printStackTrace();
                        ToastUtils.showShortToast("获取评论列表失败");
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

    private void initViews() {
        ImageButton backButton = findViewById(R.id.templateDetail_back);
        collectButton = findViewById(R.id.templateDetail_collect);
        backButton.setOnClickListener(new BackListener());
        collectButton.setOnClickListener(new CollectListener());

        bodyLayout = findViewById(R.id.templateDetail_body);
        ViewGroup.LayoutParams params = bodyLayout.getLayoutParams();
        // Ratio 0 gives a landscape 16:9 box 40 px narrower than the screen, e.g. width 1080 gives
        // 1040 by 585; any other ratio gives a portrait 9:16 box six tenths of the screen height,
        // e.g. height 1920 gives 1152 tall by 648 wide. Each integer step truncates.
        if(template.getRatio() == 0) {
            previewWidth = screenWidth - 40;
            previewHeight = previewWidth * 9/16;
        } else {
            previewHeight = screenHeight * 6/10;
            previewWidth = previewHeight * 9/16;
        }
        params.width = previewWidth;
        params.height = previewHeight;
        Logger.logError(logTag, "w=" + params.width + "  h=" + params.height);
        bodyLayout.setLayoutParams(params);
        thumbnailImage = findViewById(R.id.templateDetail_img);
        loadingWrap = findViewById(R.id.templateDetail_loading_wrap);
        progressBar = findViewById(R.id.templateDetail_loading);
        RelativeLayout operate = findViewById(R.id.templateDetail_operate);
        playButton = findViewById(R.id.templateDetail_play);
        fullscreenButton = findViewById(R.id.templateDetail_full);
        // Tapping the overlay area only toggles the fullscreen button; playing and previewing have
        // their own buttons.
        operate.setOnClickListener(new FullscreenToggleListener());
        playButton.setOnClickListener(new PlayListener());
        fullscreenButton.setOnClickListener(new PreviewListener());

        nameText = findViewById(R.id.templateDetail_name);
        descriptionText = findViewById(R.id.templateDetail_description);
        authorText = findViewById(R.id.templateDetail_author);
        sizeText = findViewById(R.id.templateDetail_size);
        downloadNumText = findViewById(R.id.templateDetail_downNum);
        collectNumText = findViewById(R.id.templateDetail_collectNum);
        Button useButton = findViewById(R.id.templateDetail_use);
        useButton.setOnClickListener(new UseTemplateListener());

        commentWrap = findViewById(R.id.templateDetail_comment_wrap);
        // In mode 1 commentCountText and commentList are never looked up and loadComments is not
        // called here; its only other caller, onActivityResult, follows a comment add started from
        // the button wired in the else branch.
        if(mode == 1) {
            commentWrap.setVisibility(View.GONE);
            collectButton.setVisibility(View.GONE);
        } else {
            commentCountText = findViewById(R.id.templateDetail_commentNum);
            Button commentAddButton = findViewById(R.id.templateDetail_commentAdd);
            commentList = findViewById(R.id.templateDetail_commentList);
            commentAddButton.setOnClickListener(new CommentAddListener());
            loadComments();
        }
    }

    /**
     * Builds a new adapter for the given comments, then has CommonUtils size the ListView from its
     * rows.
     */
    private void showComments(List<AdTemplateComment> comments) {
        CommentListAdapter adapter = new CommentListAdapter(this, comments);
        commentList.setAdapter(adapter);
        CommonUtils.setListViewHeightByChildren(commentList);
    }

    private void bindData() {
        // Only the collected state changes the icon here; otherwise the icon is whatever the
        // layout declares.
        if(template.isCollected()) {
            collectButton.setImageResource(R.mipmap.home_icon_liked);
        }
        ImageLoaderUtils.loadImageWithSize(this, thumbnailImage, template.getThumbnailPath(), previewWidth, previewHeight);
        nameText.setText(template.getName());
        descriptionText.setText(template.getDescription());
        authorText.setText(template.getAuthor());
        sizeText.setText(template.getResolution());
        downloadNumText.setText(String.valueOf(template.getUsageAmount()));
        collectNumText.setText(String.valueOf(template.getCollection()));
    }

    /**
     * Sends a PATCH for action 0 (collect) or 1 (cancel collect) with the template id and token.
     * Local state changes only after a success code, so the icon, count and flag stay as they were
     * when the request fails.
     */
    private void toggleCollect(int action) {
        String url = "http://api.example/wp";
        switch (action) {
            case 0:
                url += "/mobile/collect/works";
                break;
            case 1:
                url += "/mobile/cancel/collect/works";
                break;
             default: break;
        }
        String token = (String) SharedPrefsUtils.getSharedPreference(this,"token", "");
        OkGo.<String>patch(url).tag(this)
                .params("worksId", template.getId())
                .headers("authorization", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject rsp = JSON.parseObject(response.body());
                        int code = rsp.getInteger("code");
                        if(code == 10000) {
                            // Action 0 adds one to the count and shows the filled icon, action 1
                            // subtracts one; e.g. a count of 5 becomes 6 after collecting and back
                            // to 5 after cancelling.
                            switch (action) {
                                case 0:
                                    collectButton.setImageResource(R.mipmap.home_icon_liked);
                                    template.setCollection(template.getCollection() + 1);
                                    ToastUtils.showShortToast("收藏成功");
                                    break;
                                case 1:
                                    collectButton.setImageResource(R.mipmap.home_icon_like);
                                    template.setCollection(template.getCollection() - 1);
                                    ToastUtils.showShortToast("取消收藏成功");
                                    break;
                                default: break;
                            }
                            // The flag is flipped rather than set, so it relies on CollectListener
                            // having picked the action from the current flag.
                            template.setCollected(!template.isCollected());
                            collectNumText.setText(String.valueOf(template.getCollection()));
                            // Announces the change as ACTION_COLLECT_TEMPLATE through
                            // LocalBroadcastManager, which reaches only receivers inside this app.
                            LocalBroadcastManager.getInstance(TemplateDetailActivity.this).sendBroadcast(new Intent("ACTION_COLLECT_TEMPLATE"));
                        } else if(code == 6669) {
                            CommonUtils.logout(TemplateDetailActivity.this);
                        } else {
                            ToastUtils.showShortToast("操作失败" + rsp.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if(response.getException() != null)
                            response.getException().printStackTrace();
                        ToastUtils.showShortToast("操作失败");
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
     * Builds the WebView on the first play press. It uses the application context, fills the
     * preview box, and is inserted at child index 0 so the thumbnail, buttons and loading overlay
     * from the layout stay drawn above it.
     */
    private void initWebView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(params);
        bodyLayout.addView(webView, 0);
        webView.setClickable(false);

        // The extension getter returns null when the X5 extension is not loaded, and the video
        // parameters are skipped then.
        if(webView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);
            data.putBoolean("supportLiteWnd", false);
            data.putInt("DefaultVideoScreen", 1);
            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }

        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setSupportZoom(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(0);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                thumbnailImage.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                fullscreenButton.setVisibility(View.GONE);
                loadingWrap.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                loadingWrap.setVisibility(View.GONE);
                // Finishing only hides the overlay; the play and fullscreen buttons stay hidden
                // until the overlay area is tapped, which brings back just the fullscreen button.
                TemplateDetailActivity.this.webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                Log.d(logTag, "收到错误啦" + webResourceError.toString());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                handler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // Progress values, 0 to 100, drive the rounded progress bar in the loading
                // overlay.
                super.onProgressChanged(webView, i);
                progressBar.setProgress(i);
            }
        });
    }

    /**
     * Parses a resolution of the form width*height, e.g. "1920*1080". For ratio 0 anything but
     * 1920 by 1080 is non-standard, for other ratios anything but 1080 by 1920. A string without
     * '*' splits into one part and returns false, so it counts as standard.
     */
    private boolean hasNonStandardResolution() {
        String[] sizeData = template.getResolution().split("\\*");
        if(sizeData.length < 2) {
            return false;
        }
        int width = Integer.parseInt(sizeData[0]);
        int height = Integer.parseInt(sizeData[1]);
        if(template.getRatio() == 0) {
            return !(width == 1920 && height == 1080);
        } else {
            return !(width == 1080 && height == 1920);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the comments when the returned result code equals the request code, 0 for the
        // comment screen started by CommentAddListener, and an intent came back.
        if(requestCode == resultCode && data != null) {
            loadComments();
        }
    }

    @Override
    public void onDestroy() {
        // webView is non-null only after initWebView, which also attached it to bodyLayout, so
        // getParent has a value here.
        if(webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup)webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        // Cancels every OkGo request tagged with this activity, covering the comment load and the
        // collect calls.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    class CommentAddListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(TemplateDetailActivity.this, AddCommentActivity.class);
            intent.putExtra("template_id", template.getId());
            // Request code 0 is compared against the result code in onActivityResult.
            startActivityForResult(intent, 0);
        }
    }

    class UseTemplateListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent i = new Intent(TemplateDetailActivity.this, EditorActivity.class);
            i.putExtra("name", template.getName());
            i.putExtra("mode", 1);
            // Only templates with the standard size for their ratio open in the editor, which gets
            // mode 1, sizeMode 0, the ratio and the works id.
            if(!hasNonStandardResolution()) {
                i.putExtra("sizeMode", 0);
                i.putExtra("ratio", template.getRatio());
                i.putExtra("worksId", template.getId());
                startActivity(i);
            } else {
                ToastUtils.showShortToast("手机端不支持打开自定义宽高作品");
            }
        }
    }

    class PreviewListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(TemplateDetailActivity.this, TemplatePreviewActivity.class);
            intent.putExtra("url", template.getPath());
            intent.putExtra("ratio", template.getRatio());
            // On API 21 and above the thumbnail is shared with the preview screen under the
            // transition name template_img; older versions start it plainly.
            if(Build.VERSION.SDK_INT > 20){
                ActivityOptions compat = ActivityOptions.makeSceneTransitionAnimation(TemplateDetailActivity.this, thumbnailImage, "template_img");
                startActivity(intent, compat.toBundle());
            } else {
                startActivity(intent);
            }
        }
    }

    class FullscreenToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
           if(fullscreenButton.getVisibility() == View.GONE) {
               fullscreenButton.setVisibility(View.VISIBLE);
           } else {
               fullscreenButton.setVisibility(View.GONE);
           }
        }
    }

    class PlayListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
          // First press creates the WebView and loads the template path; later presses reload the
          // page, which runs onPageStarted again.
          if(webView == null) {
              initWebView();
              webView.loadUrl(template.getPath());
          } else {
              webView.reload();
          }
        }
    }

    class CollectListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Non-collectible templates only get a toast; otherwise the current collected flag
            // picks cancel (1) or collect (0).
            if(template.isCollectible()) {
                if(template.isCollected()) {
                    toggleCollect(1);
                } else {
                    toggleCollect(0);
                }
            } else {
                ToastUtils.showShortToast("当前模板不可收藏");
            }
        }
    }

    class BackListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Matches PreviewListener: on API 21 and above the shared-element transition runs in
            // reverse on exit.
            if(Build.VERSION.SDK_INT > 20){
                finishAfterTransition();
            } else {
                finish();
            }
        }
    }
}
