/*
 * Wraps the ad web view parameters in an AppTheme call: the constructor stores them, and invoke,
 * unless it takes the skip branch, copies each field into a local and builds a WebViewContent2
 * from them. That WebViewContent2 goes through l1.n_2.b with the composer before AppTheme receives
 * it with false as its first argument, so the caching and the AdWebView call happen in
 * WebViewContent2.invoke.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

import android.webkit.WebView;

import androidx.compose.runtime.Composer;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.PlaybackState2;
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.UserEventService;

import kotlin.Unit;

import n20.y0_2;

public final class WebViewScreen implements kotlin.jvm.functions.Function2 {
    public final WebView $webView;
    /**
     * Forwarded unchanged to WebViewContent2, which seeds its local visibility state from this
     * flow's current value.
     */
    public final y0_2<Boolean> $isVisible;
    public final int $mode;
    public final kotlin.jvm.functions.Function1<UserEventService.Interaction.Event, Unit> $onEvent;
    public final kotlin.jvm.functions.Function0<Unit> $onLoad;
    public final kotlin.jvm.functions.Function0<Unit> $onError;
    public final long $timeoutMillis;
    /**
     * Stored and forwarded without being invoked here; WebViewContent2 invokes it during its own
     * pass.
     */
    public final kotlin.jvm.functions.Function2<Composer, Integer, kotlin.jvm.functions.Function11<f0.q_2, Boolean, Boolean, kotlin.jvm.functions.Function0<Unit>, kotlin.jvm.functions.Function1<? super UserEventService.Interaction.Event, Unit>, Boolean, k10.z_2, k10.z_2, kotlin.jvm.functions.Function0<Unit>, Composer, Integer, Unit>> $content;
    public final PlaybackState2 $playbackState;
    /**
     * Forwarded as the tenth constructor argument; only WebViewContent2 reads its b field.
     */
    public final o3.h_2 $sizing;
    public final boolean $clipToBounds;

    public WebViewScreen(WebView webView, y0_2<Boolean> isVisible, int mode,
            kotlin.jvm.functions.Function1<? super UserEventService.Interaction.Event, Unit> onEvent, kotlin.jvm.functions.Function0<Unit> onLoad,
            kotlin.jvm.functions.Function0<Unit> onError, long timeoutMillis,
            kotlin.jvm.functions.Function2<? super Composer, ? super Integer, ? extends kotlin.jvm.functions.Function11<? super f0.q_2, ? super Boolean, ? super Boolean, ? super kotlin.jvm.functions.Function0<Unit>, ? super kotlin.jvm.functions.Function1<? super UserEventService.Interaction.Event, Unit>, ? super Boolean, ? super k10.z_2, ? super k10.z_2, ? super kotlin.jvm.functions.Function0<Unit>, ? super Composer, ? super Integer, Unit>> content,
            PlaybackState2 playbackState, o3.h_2 sizing, boolean clipToBounds) {
        this.$webView = webView;
        this.$isVisible = isVisible;
        this.$mode = mode;
        this.$onEvent = (kotlin.jvm.functions.Function1<UserEventService.Interaction.Event, Unit>) onEvent;
        this.$onLoad = onLoad;
        this.$onError = onError;
        this.$timeoutMillis = timeoutMillis;
        this.$content = (kotlin.jvm.functions.Function2<Composer, Integer, kotlin.jvm.functions.Function11<f0.q_2, Boolean, Boolean, kotlin.jvm.functions.Function0<Unit>, kotlin.jvm.functions.Function1<? super UserEventService.Interaction.Event, Unit>, Boolean, k10.z_2, k10.z_2, kotlin.jvm.functions.Function0<Unit>, Composer, Integer, Unit>>) (kotlin.jvm.functions.Function2) content;
        this.$playbackState = playbackState;
        this.$sizing = sizing;
        this.$clipToBounds = clipToBounds;
    }

    @Override
    public final Object invoke(Object rawComposer, Object rawChanged) {
        Composer composer = (Composer) rawComposer;
        // Skip when nothing changed and the composer allows skipping
        if ((((Number) rawChanged).intValue() & 3) == 2 && composer.c()) {
            composer.l();
        } else {
            // Locals are read here in an order unlike the constructor's; what matters is the call
            // below, which must pass them as webView, isVisible, mode, onEvent, onLoad, onError,
            // timeoutMillis, content, playbackState, sizing, clipToBounds.
            o3.h_2 sizing = this.$sizing;
            boolean clipToBounds = $clipToBounds;
            WebView webView = this.$webView;
            y0_2<Boolean> isVisible = this.$isVisible;
            int mode = this.$mode;
            kotlin.jvm.functions.Function1<UserEventService.Interaction.Event, Unit> onEvent = this.$onEvent;
            kotlin.jvm.functions.Function0<Unit> onLoad = this.$onLoad;
            kotlin.jvm.functions.Function0<Unit> onError = this.$onError;
            long timeoutMillis = $timeoutMillis;
            // Held as a raw Function2, so its full generic type is restored only by the cast
            // inside the WebViewContent2 constructor.
            kotlin.jvm.functions.Function2 content = this.$content;
            PlaybackState2 playbackState = this.$playbackState;
            // A new WebViewContent2 is built on every non-skipped pass and passed through l1.n_2.b
            // with the key -101529568 and the composer.
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.theme.ThemeKt.AppTheme(false,
                    l1.n_2.b(-101529568, composer, new WebViewContent2(webView, isVisible, mode, onEvent, onLoad, onError, timeoutMillis, content, playbackState, sizing, clipToBounds)), composer, 48);
        }
        return Unit.INSTANCE;
    }
}
