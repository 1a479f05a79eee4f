/*
 * Plays a template page full size in a WebView declared in the layout. onCreate reads the url and
 * ratio extras, looks up the views, sizes the body box from the saved screen width, forcing
 * landscape for ratio 0, then configures the WebView, starts the load, and registers a layout
 * listener that hides a view by its text. The page stays hidden behind a loading overlay with a
 * progress bar until it finishes, and onDestroy tears the WebView down.
 */
package com.obbetia.ad.UI.Activity.Home;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.RoundedProgressBar;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;

import unnamed.SharedPrefsUtils;

public class TemplatePreviewActivity extends BaseActivity {
    private static final String logTag = "TemplatePreviewActivity";

    private WebView webView;
    private String url;
    private RelativeLayout bodyLayout;
    private RelativeLayout loadingWrap;
    private RoundedProgressBar progressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        url = getIntent().getStringExtra("url");
        int ratio = getIntent().getIntExtra("ratio", 0);
        int defaultWidth = (int) SharedPrefsUtils.getSharedPreference(this, "defaultWidth", -1);
        // initViews must run first, since the sizing below uses bodyLayout and initWebView uses
        // the WebView it finds.
        initViews();
        // Ratio 0 sets landscape and uses the saved width as the height, dividing by 0.56 for the
        // width, e.g. 1080 gives 1080 high by 1929 wide (1928.57 rounded); other ratios keep the
        // width and multiply by 1.78, e.g. 1080 wide by 1922 high (1922.4 rounded).
        if(ratio == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ViewGroup.LayoutParams params = bodyLayout.getLayoutParams();
            params.height = defaultWidth;
            params.width = (int)Math.round((double)defaultWidth / 0.56);
            bodyLayout.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = bodyLayout.getLayoutParams();
            params.width = defaultWidth;
            params.height = (int)Math.round((double)defaultWidth * 1.78);
            bodyLayout.setLayoutParams(params);
        }
        initWebView();
        hideQqBrowserBanner();
    }

    private void hideQqBrowserBanner() {
        // Runs on every layout change of the decor view, so a matching view is hidden again
        // whenever layout is redone; only the first match is hidden each time.
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ArrayList<View> outViews = new ArrayList<>();
                getWindow().getDecorView().findViewsWithText(outViews, "QQ浏览器", View.FIND_VIEWS_WITH_TEXT);

                if (outViews.size() > 0) {
                    outViews.get(0).setVisibility(View.GONE);
                }
            }
        });
    }

    private void initWebView() {
        // Uses the WebView inflated from the layout, so initViews must have run before this.
        WebSettings webSettings = webView.getSettings();

        if(webView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);
            data.putBoolean("supportLiteWnd", false);
            data.putInt("DefaultVideoScreen", 1);
            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }

        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setCacheMode(0);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(true);

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(webSettings.getMixedContentMode());
        }

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                // Each page start hides the WebView and shows the loading overlay from 0;
                // onPageFinished reverses both.
                TemplatePreviewActivity.this.webView.setVisibility(View.GONE);
                loadingWrap.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                loadingWrap.setVisibility(View.GONE);
                TemplatePreviewActivity.this.webView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                Log.d(logTag, "收到错误啦" + webResourceError.toString());
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String s, String s1) {
                super.onReceivedHttpAuthRequest(webView, httpAuthHandler, s, s1);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                // TLS errors cancel the load, so a page with a certificate error does not show.
                sslErrorHandler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                // Progress values, 0 to 100, drive the progress bar in the loading overlay.
                progressBar.setProgress(i);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                super.onShowCustomView(view, customViewCallback);
            }
        });
        // Loading starts only after both clients are set, so the first page-start and progress
        // events reach them.
        webView.loadUrl(url);
    }

    private void initViews() {
        ImageButton backButton = findViewById(R.id.preview_back);
        bodyLayout = findViewById(R.id.preview_body);
        webView = findViewById(R.id.preview_web);
        // The loading overlay and bar use the same ids as the detail screen, looked up in this
        // layout.
        loadingWrap = findViewById(R.id.templateDetail_loading_wrap);
        progressBar = findViewById(R.id.templateDetail_loading);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Blanks the page, clears history, detaches the WebView from its parent and destroys it
        // before the activity goes away.
        if(webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup)webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
