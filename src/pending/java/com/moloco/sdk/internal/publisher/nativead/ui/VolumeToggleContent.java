/*
 * Compose lambda that renders a native ad's video through VastRendererKt.vastRenderer, using the
 * AdController from the stored VideoAdState and the stored modifier and VideoRenderOptions. Before
 * that call it builds a mute button from the volume-off and volume-up drawables and wraps
 * NativeAdUiDefaults.placeholder in PlaceholderContent. The stored onToggle serves as every click
 * callback.
 */
package com.moloco.sdk.internal.publisher.nativead.ui;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.VideoRenderOptions;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdController;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.ClickCallbacks;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.PlaceholderContent;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.PlaceholderDefaults;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.VastRendererKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import l1.m_2;
import l1.n_2;

import y1.f0_2;

public final class VolumeToggleContent implements Function2 {
    public final VideoAdState state;
    public final Function0<Unit> onToggle;
    public final r1.h_2 modifier;
    public final VideoRenderOptions config;

    public VolumeToggleContent(
        VideoAdState state,
        Function0 onToggle,
        r1.h_2 modifier,
        VideoRenderOptions config
    ) {
        this.state = state;
        this.onToggle = onToggle;
        this.modifier = modifier;
        this.config = config;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) p1;
        // Rendering is skipped only when the changed flag's low two bits are 2 and $composer.c()
        // is true.
        if ((((Number) p2).intValue() & 3) == 2 && $composer.c()) {
            $composer.l();
        } else {
            AdController ad = this.state.ad;
            long backgroundColor = f0_2.b;
            Function0<Unit> onClick = this.onToggle;
            // The same onToggle fills all three ClickCallbacks slots, so any of those clicks runs
            // it.
            ClickCallbacks clickCallbacks = new ClickCallbacks(onClick, onClick, onClick);
            // Each $composer.L here is closed by a $composer.U before the next step, so keep them
            // paired when moving code.
            $composer.L(-1062465295);
            long iconColor = f0_2.d;
            d2.b_2 mutedIcon = x2.b_2.a(com.ironsource.adqualitysdk.sdk.R.drawable.moloco_twotone_volume_off_24, $composer, 0);
            d2.b_2 unmutedIcon = x2.b_2.a(com.ironsource.adqualitysdk.sdk.R.drawable.moloco_twotone_volume_up_24, $composer, 0);
            // mutedIcon and unmutedIcon come from the volume-off and volume-up drawables and are
            // passed with iconColor f0_2.d.
            m_2 muteButton = VastRendererKt.muteButton(0L, 0L, 0L, r1.b_2.a_2.a, null, iconColor, mutedIcon, unmutedIcon, $composer, 559);
            $composer.U();
            m_2 placeholder = NativeAdUiDefaults.placeholder;
            int placeholderStability = PlaceholderDefaults.stable;
            $composer.L(718660168);
            m_2 placeholderContent = n_2.b(1901828083, $composer, new PlaceholderContent(placeholder));
            $composer.U();
            // modifier and config are the values given at construction, and the renderer gets
            // backgroundColor f0_2.b.
            VastRendererKt.vastRenderer(ad, modifier, backgroundColor, muteButton, null, null, null, null, clickCallbacks, null, null,
                    placeholderContent, config, false, $composer, 818110848, 9280);
        }
        return Unit.INSTANCE;
    }
}
