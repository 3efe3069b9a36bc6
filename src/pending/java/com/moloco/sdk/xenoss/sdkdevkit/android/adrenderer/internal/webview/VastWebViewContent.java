/*
 * A Compose content lambda that forwards the captured activity, VastAdController, WebView, layout
 * int, content, callbacks, renderer context, Function11 state and l1.m_2 listener to
 * WebViewScreenKt.VastWebViewScreen, in the order its constructor takes them. The changed value
 * the caller passes is unboxed and then dropped; the call always receives f3_2.a(24577) instead.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

import android.app.Activity;
import android.webkit.WebView;

import androidx.compose.runtime.Composer;

import b1.f3_2;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdRendererContext;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.VastAdController;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function10;
import kotlin.jvm.functions.Function2;

public final class VastWebViewContent implements Function2 {
    public final Activity $activity;
    public final VastAdController $ad;
    public final Function1 $content;
    public final AdRendererContext $this_VastWebViewScreen;
    public final Function10 $onLayout;
    public final Function0<Unit> $onPrimary;
    public final Function0<Unit> $onSecondary;
    /**
     * Same l1.m_2 type that DefaultWebViewStyle returns; passed through unchanged as the tenth
     * argument.
     */
    public final l1.m_2 $reportTagClickListener;
    /**
     * A Function11 passed through unchanged as VastWebViewScreen's ninth argument.
     */
    public final kotlin.jvm.functions.Function11 $state;
    /**
     * Sent as VastWebViewScreen's fourth argument, separate from the changed value computed in
     * invoke.
     */
    public final int $this_withStableLayoutParams;
    public final WebView $webView;

    public VastWebViewContent(Activity activity, VastAdController ad, WebView webView, int changed, Function1 content, Function0<Unit> onPrimary, Function10 onLayout, AdRendererContext screenContext, kotlin.jvm.functions.Function11 state, l1.m_2 reportTagClickListener, Function0<Unit> onSecondary, int defaults) {
        this.$activity = activity;
        this.$ad = ad;
        this.$webView = webView;
        this.$this_withStableLayoutParams = changed;
        this.$content = content;
        this.$onPrimary = onPrimary;
        this.$onLayout = onLayout;
        this.$this_VastWebViewScreen = screenContext;
        this.$state = state;
        this.$reportTagClickListener = reportTagClickListener;
        this.$onSecondary = onSecondary;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        final Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        final int changed = f3_2.a(24577);
        // Nothing returned by VastWebViewScreen is used; invoke always returns Unit.
        WebViewScreenKt.VastWebViewScreen(this.$activity, this.$ad, this.$webView, this.$this_withStableLayoutParams, this.$content, this.$onPrimary, this.$onLayout, this.$this_VastWebViewScreen, this.$state, this.$reportTagClickListener, this.$onSecondary, composer, changed);
        return Unit.a;
    }
}
