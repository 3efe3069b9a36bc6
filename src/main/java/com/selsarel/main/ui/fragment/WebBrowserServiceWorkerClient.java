/*
 * Watches requests made by service workers and passes each request URL, on the main thread, to the
 * fragment's media downloader as a possible M3U8 stream. The request itself is never changed.
 */
package com.selsarel.main.ui.fragment;

import android.webkit.ServiceWorkerClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import androidx.annotation.Nullable;

import com.welvelix.common.AppContext;

class WebBrowserServiceWorkerClient extends ServiceWorkerClient {
        final WebBrowserFragment webBrowserFragment;

        public WebBrowserServiceWorkerClient(WebBrowserFragment webBrowserFragment) {
            this.webBrowserFragment = webBrowserFragment;
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
            WebBrowserFragment.gDebug.d("ServiceWorker shouldInterceptRequest, main frame: " + request.isForMainFrame() + ", url:" + request.getUrl());
            // Work is posted to the main thread and skipped when the fragment is detached or
            // hidden, or when its web view or downloader is null.
            AppContext.runOnMainUiThread(() -> {
                if (webBrowserFragment.isDetached()) {
                    return;
                }
                if (webBrowserFragment.mWebView != null && webBrowserFragment.mThMediaDownloader != null) {
                    if (!webBrowserFragment.isHidden()) {
                        webBrowserFragment.mThMediaDownloader.detectedM3U8Url(webBrowserFragment.mWebView, request.getUrl().toString());
                    }
                }
            });
            // Returning null lets the web view load the request normally.
            return null;
        }
}
