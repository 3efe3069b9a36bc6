/*
 * Renders an ad web view as a Compose lambda: the constructor captures every parameter, and invoke
 * either takes the skip branch or builds what AdWebView needs and calls it. Three cached values
 * are built in order: a flow factory made once, a flow built from the web view, and a boolean
 * state seeded from the current value of $isVisible. A fourth, a VisibilityCollector linking that
 * state and flow, is passed to s0_2.c. $content is then invoked to get the eleven-argument content
 * function, and $sizing.b supplies the float size.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

import android.webkit.WebView;

import androidx.compose.runtime.Composer;

import b1.h2_2;
import b1.s0_2;

import com.moloco.sdk.service_locator.CoreServiceRegistry;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.PlaybackState2;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.DefaultWebViewFlowFactory;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.WebViewFlowFactory;
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.UserEventService;

import kotlin.Unit;

import n20.y0_2;

public final class WebViewContent2 implements kotlin.jvm.functions.Function2 {
    public final WebView $webView;
    /**
     * Its value at the first pass seeds the local state, and the collector is rebuilt whenever
     * composer.O(isVisible) returns true.
     */
    public final y0_2<Boolean> $isVisible;
    public final int $mode;
    public final kotlin.jvm.functions.Function1<UserEventService.Interaction.Event, Unit> $onEvent;
    public final kotlin.jvm.functions.Function0<Unit> $onLoad;
    public final kotlin.jvm.functions.Function0<Unit> $onError;
    public final long $timeoutMillis;
    /**
     * Invoked inside invoke with the composer and 0 to yield the content function handed to
     * AdWebView; the wildcard-typed constructor argument is cast to this exact type.
     */
    public final kotlin.jvm.functions.Function2<Composer, Integer, kotlin.jvm.functions.Function11<f0.q_2, Boolean, Boolean, kotlin.jvm.functions.Function0<Unit>, kotlin.jvm.functions.Function1<? super UserEventService.Interaction.Event, Unit>, Boolean, k10.z_2, k10.z_2, kotlin.jvm.functions.Function0<Unit>, Composer, Integer, Unit>> $content;
    public final PlaybackState2 $playbackState;
    /**
     * Only its b field is read, as the float size passed to AdWebView.
     */
    public final o3.h_2 $sizing;
    public final boolean $clipToBounds;

    public WebViewContent2(WebView webView, y0_2<Boolean> isVisible, int mode,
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
        // The low two bits of rawChanged drive the skip test: 6 gives 6 & 3 = 2, so the skip
        // branch runs only if composer.c() is also true, while 7 gives 3 and always takes the full
        // branch.
        Composer composer = (Composer) rawComposer;
        // Skip when nothing changed and the composer allows skipping
        if ((((Number) rawChanged).intValue() & 3) == 2 && composer.c()) {
            composer.l();
        } else {
            composer.L(1335699884);
            Object rememberedFactory = composer.M();
            Object empty = Composer.Companion.a;
            // The factory is built only when the value read back equals Composer.Companion.a, so
            // later passes reuse the same DefaultWebViewFlowFactory instance.
            if (rememberedFactory == empty) {
                k10.v_2 analyticsLazy = CoreServiceRegistry.analyticsLazy;
                rememberedFactory = new DefaultWebViewFlowFactory();
                composer.G(rememberedFactory);
            }
            WebViewFlowFactory flowFactory = (WebViewFlowFactory) rememberedFactory;
            // Each L(...) in this method is closed by U() before the next L(...), and G is called
            // only inside a rebuild branch; keep that pairing when adding steps.
            composer.U();
            composer.L(1335704710);
            WebView webView = this.$webView;
            boolean webViewChanged = composer.p(webView);
            Object rememberedFlow = composer.M();
            // The flow is rebuilt when composer.p(webView) returns true, not only on the first
            // pass, so a flow made for an earlier WebView is not kept.
            if (webViewChanged || rememberedFlow == empty) {
                rememberedFlow = flowFactory.create(webView);
                composer.G(rememberedFlow);
            }
            n20.g_2 webViewFlow = (n20.g_2) rememberedFlow;
            composer.U();
            composer.L(1335709359);
            Object rememberedState = composer.M();
            y0_2<Boolean> isVisible = this.$isVisible;
            if (rememberedState == empty) {
                // Seeded once from isVisible's current value; this branch does not run again while
                // a state is held, so later values reach it only through the collector.
                rememberedState = androidx.compose.runtime.i_2.e(isVisible.getValue());
                composer.G(rememberedState);
            }
            h2_2 visibleState = (h2_2) rememberedState;
            composer.U();
            Unit unit = Unit.INSTANCE;
            composer.L(1335713196);
            boolean visibilityChanged = composer.O(isVisible);
            Object rememberedEffect = composer.M();
            if (visibilityChanged || rememberedEffect == empty) {
                // Created with the state and flow it links and a null third argument, and
                // recreated when the flow changes so it never holds an old one.
                rememberedEffect = new VisibilityCollector(visibleState, isVisible, null);
                composer.G(rememberedEffect);
            }
            kotlin.jvm.functions.Function2 effect = (kotlin.jvm.functions.Function2) rememberedEffect;
            composer.U();
            // Keeps the local visibility state in sync with the visibility flow
            s0_2.c(composer, unit, effect);
            Integer zero = 0;
            // Produced fresh on every non-skipped pass rather than cached, then handed to
            // AdWebView beside the cached state and flow.
            kotlin.jvm.functions.Function11 content = $content.invoke(composer, zero);
            float sizeValue = $sizing.b;
            // AdWebView receives visibleState rather than the raw flow, and null fills its seventh
            // argument.
            WebViewKt.AdWebView(this.$webView, $mode, visibleState, $onEvent, $onLoad, $onError, null, $timeoutMillis, content, $playbackState, sizeValue, $clipToBounds, webViewFlow, composer, 384);
        }
        return Unit.INSTANCE;
    }
}
