// Stand-in for com.monstertechno.adblocker (JitPack-only, not served here): AdBlockerWebView.
// No host list ships with it, so it blocks no request.
package com.monstertechno.adblocker;

import android.content.Context;
import android.webkit.WebView;

public class AdBlockerWebView {

    public static boolean blockAds(WebView view, String url) {
        return false;
    }

    public static class init {
        public final Context context;

        public init(Context context) {
            this.context = context;
        }

        public void initializeWebView(WebView webView) {
        }
    }
}
