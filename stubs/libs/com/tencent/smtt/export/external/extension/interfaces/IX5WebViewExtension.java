/*
 * Stand-in for the Tencent X5 web view extension; no registry serves the X5 SDK. The stand-in
 * WebView has no X5 core and hands out none.
 */
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {
    Object invokeMiscMethod(String method, Bundle data);
}
