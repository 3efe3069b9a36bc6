/*
 * Renders one AdContentModel.State inside Compose. Empty, Hidden and null states produce an empty
 * group, and Static states show their content through StaticContent. Html states show a view from
 * a WebViewViewFactory kept in the composer, rebuilt only when a composer check on a captured
 * value returns true or the stored value equals Composer.Companion.a. Any other state type throws
 * NoWhenBranchMatchedException.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import androidx.compose.runtime.Composer;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdRendererContext;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdContentModel;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.StaticContentKt;
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.AdEventService;

import f0.w1_2;

import k10.NoWhenBranchMatchedException;
import kotlin.Unit;

import n20.y0_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function10;
import kotlin.jvm.functions.Function3;

public final class VastAdStateContent implements Function3 {
    public final AdRendererContext $adState;
    public final y0_2<Boolean> $visible$inlined;
    public final Function1<AdEventService.Event.Interaction, Unit> $onEvent$inlined;
    public final Function0<Unit> $onFinished$inlined;
    public final Function0<Unit> $onError$inlined;
    /**
     * Takes a Context, the WebView, an int, the visibility flag, the event callback, the finish
     * and error callbacks, the renderer context, an o3.h_2 and a Boolean, and returns a View; it
     * is passed on to WebViewViewFactory.
     */
    public final Function10<Context, WebView, Integer, y0_2<Boolean>, Function1<? super AdEventService.Event.Interaction, Unit>, Function0<Unit>, Function0<Unit>, AdRendererContext, o3.h_2, Boolean, View> $webViewFactory;
    public final WebView $this_this;
    public final int $this_withStableLayoutParams;

    /**
     * Parameters arrive in a different order from the fields: changed becomes
     * $this_withStableLayoutParams, and adState is stored last.
     */
    public VastAdStateContent(int changed, WebView webView, AdRendererContext adState, y0_2 visible, Function0 onFinished, Function0 onError, Function10 webViewFactory, Function1 onEvent) {
        this.$webViewFactory = webViewFactory;
        this.$this_this = webView;
        this.$this_withStableLayoutParams = changed;
        this.$visible$inlined = visible;
        this.$onEvent$inlined = onEvent;
        this.$onFinished$inlined = onFinished;
        this.$onError$inlined = onError;
        this.$adState = adState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        final AdContentModel.State state = (AdContentModel.State) obj;
        final Composer composer = (Composer) obj2;
        int changed = ((Number) obj3).intValue();
        // If changed & 6 is 0, composer.p(state) decides whether 4 or 2 is ORed in; skipping needs
        // the result & 0x13 to equal 18. For example, changed 0 with p false gives 2, and 2 & 0x13
        // = 2, so the state is rendered. Changed 18 keeps 18, so when composer.c() is true only
        // composer.l() runs.
        if ((((changed & 6) == 0 ? changed | (composer.p(state) ? 4 : 2) : changed) & 0x13) == 18 && composer.c()) {
            composer.l();
        } else if (state instanceof AdContentModel.State.Empty) {
            composer.L(1827067735);
            composer.U();
        } else if (state instanceof AdContentModel.State.Hidden) {
            composer.L(1827130231);
            composer.U();
        } else if (state instanceof AdContentModel.State.Static) {
            composer.L(-1880720211);
            StaticContentKt.StaticContent(((AdContentModel.State.Static) state).content, null, null, w1_2.c, composer, 3504);
            composer.U();
        } else if (state instanceof AdContentModel.State.Html) {
            composer.L(-1880710707);
            composer.L(-1880709272);
            // The checks are joined with a non-short-circuit |, so every composer call runs in
            // this fixed order on each pass; adding or reordering captured values changes that
            // sequence.
            boolean invalid = composer.p(this.$webViewFactory) | composer.O(this.$this_this) | composer.t(this.$this_withStableLayoutParams)
                    | composer.O(this.$visible$inlined) | composer.p(this.$onEvent$inlined) | composer.p(this.$onFinished$inlined)
                    | composer.p(this.$onError$inlined) | composer.O(this.$adState);
            Object rememberedValue = composer.M();
            if (invalid || rememberedValue == Composer.Companion.a) {
                // Arguments follow this class's own constructor order.
                final WebViewViewFactory viewFactory = new WebViewViewFactory(this.$this_withStableLayoutParams, this.$this_this, this.$adState, this.$visible$inlined, this.$onFinished$inlined, this.$onError$inlined, this.$webViewFactory, this.$onEvent$inlined);
                composer.G(viewFactory);
                rememberedValue = viewFactory;
            }
            final Function1 content = (Function1) rememberedValue;
            composer.U();
            r3.e_2.a(content, null, null, composer, 0, 6);
            composer.U();
        } else {
            // Reached for null or for an unhandled state type: null closes an empty group, while a
            // non-null unknown state closes its group and then throws.
            if (state != null) {
                composer.L(-1880725732);
                composer.U();
                throw new NoWhenBranchMatchedException();
            }
            composer.L(1828380771);
            composer.U();
        }
        return Unit.a;
    }
}
