/*
 * A Compose content lambda that forwards thirteen captured values to
 * WebViewScreenKt.WebViewLayout, in the constructor's order. These include the WebView, layout
 * int, h2_2 visibility state, content, both callbacks, r1.h_2 scroll state, size, Function11
 * layout callback, renderer context, width, min-size flag and n20.g_2 flow.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

import android.webkit.WebView;

import androidx.compose.runtime.Composer;

import b1.f3_2;
import b1.h2_2;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdRendererContext;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class WebViewLayoutContent implements Function2 {
    public final WebView $this_this;
    public final float $width;
    public final int $this_withStableLayoutParams;
    public final n20.g_2 $flow;
    public final AdRendererContext $adState;
    public final Function0<Unit> $onSecondary;
    public final h2_2 $isVisible;
    public final Function1 $content;
    /**
     * A Function11, unlike the Function10 layout callback that WebViewScreenContent carries.
     */
    public final kotlin.jvm.functions.Function11 $onLayout;
    /**
     * Passed through unchanged as WebViewLayout's twelfth argument, just before flow.
     */
    public final boolean $withMinSize;
    public final Function0<Unit> $onPrimary;
    public final r1.h_2 $verticalScrollState;
    /**
     * A long passed as WebViewLayout's eighth argument, between the scroll state and onLayout.
     */
    public final long $size;

    public WebViewLayoutContent(WebView webView, int changed, h2_2 isVisible, Function1 content, Function0<Unit> onPrimary, Function0<Unit> onSecondary, r1.h_2 verticalScrollState, long size, kotlin.jvm.functions.Function11 onLayout, AdRendererContext adState, float width, boolean withMinSize, n20.g_2 flow, int defaults) {
        this.$this_this = webView;
        this.$this_withStableLayoutParams = changed;
        this.$isVisible = isVisible;
        this.$content = content;
        this.$onPrimary = onPrimary;
        this.$onSecondary = onSecondary;
        this.$verticalScrollState = verticalScrollState;
        this.$size = size;
        this.$onLayout = onLayout;
        this.$adState = adState;
        this.$width = width;
        this.$withMinSize = withMinSize;
        this.$flow = flow;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        final Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The caller's changed value is unboxed and dropped; WebViewLayout always receives
        // f3_2.a(385), whatever the caller passed.
        final int changed = f3_2.a(385);
        WebViewScreenKt.WebViewLayout(this.$this_this, this.$this_withStableLayoutParams, this.$isVisible, this.$content, this.$onPrimary, this.$onSecondary, this.$verticalScrollState, this.$size, this.$onLayout, this.$adState, this.$width, this.$withMinSize, this.$flow, composer, changed);
        return Unit.a;
    }
}
