package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

import android.webkit.WebView;

import androidx.compose.runtime.Composer;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.PlaybackState2;
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.UserEventService;

import k10.h0_2;

import n20.y0_2;

/**
 * Outer composable lambda that wraps WebViewContent2 in the app theme.
 */
public final class WebViewScreen implements z10.p_2 {
    public final WebView $webView;
    public final y0_2<Boolean> $isVisible;
    public final int $mode;
    public final z10.l_2<UserEventService.Interaction.Event, h0_2> $onEvent;
    public final z10.a_2<h0_2> $onLoad;
    public final z10.a_2<h0_2> $onError;
    public final long $timeoutMillis;
    public final z10.p_2<Composer, Integer, z10.c_2<f0.q_2, Boolean, Boolean, z10.a_2<h0_2>, z10.l_2<? super UserEventService.Interaction.Event, h0_2>, Boolean, k10.z_2, k10.z_2, z10.a_2<h0_2>, Composer, Integer, h0_2>> $content;
    public final PlaybackState2 $playbackState;
    public final o3.h_2 $sizing;
    public final boolean $clipToBounds;

    public WebViewScreen(WebView webView, y0_2<Boolean> isVisible, int mode,
            z10.l_2<? super UserEventService.Interaction.Event, h0_2> onEvent, z10.a_2<h0_2> onLoad,
            z10.a_2<h0_2> onError, long timeoutMillis,
            z10.p_2<? super Composer, ? super Integer, ? extends z10.c_2<? super f0.q_2, ? super Boolean, ? super Boolean, ? super z10.a_2<h0_2>, ? super z10.l_2<? super UserEventService.Interaction.Event, h0_2>, ? super Boolean, ? super k10.z_2, ? super k10.z_2, ? super z10.a_2<h0_2>, ? super Composer, ? super Integer, h0_2>> content,
            PlaybackState2 playbackState, o3.h_2 sizing, boolean clipToBounds) {
        this.$webView = webView;
        this.$isVisible = isVisible;
        this.$mode = mode;
        this.$onEvent = (z10.l_2<UserEventService.Interaction.Event, h0_2>) onEvent;
        this.$onLoad = onLoad;
        this.$onError = onError;
        this.$timeoutMillis = timeoutMillis;
        this.$content = (z10.p_2<Composer, Integer, z10.c_2<f0.q_2, Boolean, Boolean, z10.a_2<h0_2>, z10.l_2<? super UserEventService.Interaction.Event, h0_2>, Boolean, k10.z_2, k10.z_2, z10.a_2<h0_2>, Composer, Integer, h0_2>>) (z10.p_2) content;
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
            o3.h_2 sizing = this.$sizing;
            boolean clipToBounds = $clipToBounds;
            WebView webView = this.$webView;
            y0_2<Boolean> isVisible = this.$isVisible;
            int mode = this.$mode;
            z10.l_2<UserEventService.Interaction.Event, h0_2> onEvent = this.$onEvent;
            z10.a_2<h0_2> onLoad = this.$onLoad;
            z10.a_2<h0_2> onError = this.$onError;
            long timeoutMillis = $timeoutMillis;
            z10.p_2 content = this.$content;
            PlaybackState2 playbackState = this.$playbackState;
            // The inner content is wrapped as a keyed composable lambda so its group identity
            // stays fixed across recompositions.
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.theme.ThemeKt.AppTheme(false,
                    l1.n_2.b(-101529568, composer, new WebViewContent2(webView, isVisible, mode, onEvent, onLoad, onError, timeoutMillis, content, playbackState, sizing, clipToBounds)), composer, 48);
        }
        return h0_2.a;
    }
}
