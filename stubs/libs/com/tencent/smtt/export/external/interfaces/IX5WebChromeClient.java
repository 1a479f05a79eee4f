/* Stand-in for the Tencent X5 chrome client interface; no registry serves the X5 SDK. */
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    /** Closes a custom (full-screen) view. */
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
