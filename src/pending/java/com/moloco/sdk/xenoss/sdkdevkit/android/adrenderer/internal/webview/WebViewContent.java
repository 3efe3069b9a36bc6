/*
 * A Compose content lambda that shows the captured WebView through WebViewComposeKt.AdWebView,
 * together with its r1.h_2 state and renderer context.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

import android.webkit.WebView;

import androidx.compose.runtime.Composer;

import b1.f3_2;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdRendererContext;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class WebViewContent implements Function2 {
    public final AdRendererContext $adState;
    public final int $this_withStableLayoutParams;
    public final r1.h_2 $webViewState;
    public final WebView $this_this;

    public WebViewContent(WebView webView, r1.h_2 webViewState, AdRendererContext adState, int changed) {
        this.$this_this = webView;
        this.$webViewState = webViewState;
        this.$adState = adState;
        this.$this_withStableLayoutParams = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        // The low bit is forced on before f3_2.a, so a captured 6 becomes 7 while 7 stays 7; the
        // caller's own changed value is ignored.
        int changed = f3_2.a(this.$this_withStableLayoutParams | 1);
        WebViewComposeKt.AdWebView(this.$this_this, this.$webViewState, this.$adState, composer, changed);
        return Unit.a;
    }
}
