/*
 * A single shared, stateless Function2 that, given a Composer, returns the l1.m_2 style from
 * UiDefaultsKt.defaultStyle with every argument left null or zero and flags 255.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

import androidx.compose.runtime.Composer;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.UiDefaultsKt;

import kotlin.jvm.functions.Function2;

public final class DefaultWebViewStyle implements Function2 {
    public static final DefaultWebViewStyle INSTANCE;

    static {
        DefaultWebViewStyle defaultWebViewStyle = new DefaultWebViewStyle();
        INSTANCE = defaultWebViewStyle;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        final Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        // The style call is bracketed by composer.L and composer.U; the incoming changed value has
        // no effect on the result.
        composer.L(-349315014);
        final l1.m_2 style = UiDefaultsKt.defaultStyle(null, null, 0L, 0L, 0L, null, null, composer, 255);
        composer.U();
        return style;
    }
}
