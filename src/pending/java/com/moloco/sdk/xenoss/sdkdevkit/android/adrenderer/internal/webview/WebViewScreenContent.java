/*
 * A Compose content lambda that forwards the captured activity, WebView, layout int, content, both
 * callbacks, Function10 layout callback and renderer context to WebViewScreenKt.WebViewScreen, in
 * the order its constructor takes them.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

import android.app.Activity;
import android.webkit.WebView;

import androidx.compose.runtime.Composer;

import b1.f3_2;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdRendererContext;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function10;
import kotlin.jvm.functions.Function2;

public final class WebViewScreenContent implements Function2 {
    public final Activity $activity;
    public final Function1 $content;
    public final AdRendererContext $this_WebViewScreen;
    /**
     * A Function10, unlike the Function11 layout callback that WebViewLayoutContent carries.
     */
    public final Function10 $onLayout;
    public final Function0<Unit> $onPrimary;
    public final Function0<Unit> $onSecondary;
    /**
     * Sent as WebViewScreen's third argument, apart from the changed value computed in invoke.
     */
    public final int $this_withStableLayoutParams;
    public final WebView $webView;

    public WebViewScreenContent(Activity activity, WebView webView, int changed, Function1 content, Function0<Unit> onPrimary, Function10 onLayout, AdRendererContext screenContext, Function0<Unit> onSecondary, int defaults) {
        this.$activity = activity;
        this.$webView = webView;
        this.$this_withStableLayoutParams = changed;
        this.$content = content;
        this.$onPrimary = onPrimary;
        this.$onLayout = onLayout;
        this.$this_WebViewScreen = screenContext;
        this.$onSecondary = onSecondary;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        final Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The incoming changed value is unboxed and dropped; WebViewScreen always receives
        // f3_2.a(12582913) instead.
        final int changed = f3_2.a(12582913);
        WebViewScreenKt.WebViewScreen(this.$activity, this.$webView, this.$this_withStableLayoutParams, this.$content, this.$onPrimary, this.$onLayout, this.$this_WebViewScreen, this.$onSecondary, composer, changed);
        return Unit.a;
    }
}
