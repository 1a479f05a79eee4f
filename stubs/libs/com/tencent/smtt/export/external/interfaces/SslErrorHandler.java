/* Stand-in for the Tencent X5 TLS error handler; no registry serves the X5 SDK. */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void cancel();
}
