/*
 * Stand-in for the Tencent X5 chrome client (com.tencent.smtt.sdk.WebChromeClient), which no
 * registry serves. Load progress and full-screen video of the stand-in WebView.
 */
package com.tencent.smtt.sdk;

import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }
}
