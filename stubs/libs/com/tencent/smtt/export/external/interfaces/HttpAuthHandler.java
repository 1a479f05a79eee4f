/* Stand-in for the Tencent X5 HTTP auth handler; no registry serves the X5 SDK. */
package com.tencent.smtt.export.external.interfaces;

public interface HttpAuthHandler {
    void cancel();
}
