/*
 * Implements o0_2 so that its d() detaches the captured WebView from its parent view.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import b1.o0_2;

public final class WebViewDetacher implements o0_2 {
    public final WebView webView;

    public WebViewDetacher(WebView webView) {
        this.webView = webView;
    }

    @Override
    public final void d() {
        final View view = this.webView;
        final ViewParent parent = view.getParent();
        ViewGroup group;
        // Nothing happens when the WebView has no parent or its parent is not a ViewGroup, so d()
        // can run more than once without effect.
        if (parent instanceof ViewGroup) {
            group = (ViewGroup) parent;
        } else {
            group = null;
        }
        if (group != null) {
            group.removeView(view);
        }
    }
}
