// Stand-in for com.monstertechno.adblocker (JitPack-only, not served here): AdBlocker.
package com.monstertechno.adblocker.util;

import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;

public class AdBlocker {

    /** An empty response, given to the WebView in place of a blocked request. */
    public static WebResourceResponse createEmptyResource() {
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
    }
}
