/*
 * WebView client for ItemNewsActivity that hides the activity's loading view when a page finishes,
 * and keeps every link navigation inside the same WebView.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.logging.Logger2;

public final class ItemNewsWebViewClient extends WebViewClient {
    public final ItemNewsActivity activity;

    public ItemNewsWebViewClient(ItemNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // The loading view is hidden once the page has finished.
        this.activity.loadingView.setVisibility(View.GONE);
        ItemNewsActivity.logger.debug("onPageFinished");
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        Logger2 logger2 = ItemNewsActivity.logger;
        logger2.debug("shouldOverrideUrlLoading request url = " + webResourceRequest.getUrl().toString());
        // Loading the URL here and returning true cancels the WebView's default handling of the
        // request, so the link opens in this WebView instead of being passed to another app.
        webView.loadUrl(webResourceRequest.getUrl().toString());
        return true;
    }
}
