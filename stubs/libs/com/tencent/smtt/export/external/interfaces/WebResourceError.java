/* Stand-in for the Tencent X5 resource error interface; no registry serves the X5 SDK. */
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceError {
}
