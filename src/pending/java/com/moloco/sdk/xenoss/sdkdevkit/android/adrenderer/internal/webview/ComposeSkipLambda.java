/*
 * A Compose content lambda that draws nothing and always returns Unit.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

import androidx.compose.runtime.Composer;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class ComposeSkipLambda implements Function2 {
    public ComposeSkipLambda() {
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // Only when the changed value's low two bits equal 2 (for example 6, since 6 & 3 = 2) and
        // composer.c() is true is composer.l() called.
        if ((((Number) changedArg).intValue() & 3) == 2 && composer.c()) {
            composer.l();
        }
        return Unit.a;
    }
}
