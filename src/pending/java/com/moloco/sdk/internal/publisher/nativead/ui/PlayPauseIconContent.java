/*
 * Builds an icon button for play/pause state: it shows the pause drawable while isPlaying is true
 * and the play-arrow drawable otherwise. It passes the stored onClick to IconButtonKt.IconButton.
 */
package com.moloco.sdk.internal.publisher.nativead.ui;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.IconButtonKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import y1.f0_2;

public final class PlayPauseIconContent implements Function3 {
    public final Function0<Unit> onClick;

    public PlayPauseIconContent(Function0<Unit> onClick) {
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        boolean isPlaying = (Boolean) p1;
        androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) p2;
        int $changed = ((Number) p3).intValue();
        // When $changed & 6 is 0, 4 or 2 is added depending on $composer.r(isPlaying), and the
        // result masked with 0x13 must equal 18 to skip. For example, $changed 16 with r false
        // gives 18, so $composer.c() decides; $changed 0 gives 2, so the button is drawn.
        if (((($changed & 6) == 0 ? $changed | ($composer.r(isPlaying) ? 4 : 2) : $changed) & 0x13) == 18 && $composer.c()) {
            $composer.l();
        } else {
            d2.b_2 icon = x2.b_2.a(isPlaying ? com.ironsource.adqualitysdk.sdk.R.drawable.moloco_twotone_pause_24
                    : com.ironsource.adqualitysdk.sdk.R.drawable.moloco_twotone_play_arrow_24, $composer, 0);
            long tint = f0_2.d;
            IconButtonKt.IconButton(icon, this.onClick, null, false, "play/pause", tint, 0L, 0L, null, 0L, $composer, 221184, 972);
        }
        return Unit.INSTANCE;
    }
}
