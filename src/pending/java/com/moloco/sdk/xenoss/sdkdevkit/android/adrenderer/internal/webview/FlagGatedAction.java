/*
 * A no-argument callback that runs onVisible only when the y0_2 flag currently holds true, and
 * returns Unit either way.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

import kotlin.Unit;

import n20.y0_2;

import kotlin.jvm.functions.Function0;

public final class FlagGatedAction implements Function0 {
    public final y0_2<Boolean> $isVisible;
    public final Function0<Unit> $onVisible;

    public FlagGatedAction(y0_2<Boolean> isVisible, Function0<Unit> onVisible) {
        this.$isVisible = isVisible;
        this.$onVisible = onVisible;
    }

    @Override
    public final Object invoke() {
        // The flag is read on every invoke, so a later change is seen; a null value would throw
        // when unboxed.
        if ((Boolean)this.$isVisible.getValue().booleanValue()) {
            this.$onVisible.invoke();
        }
        return Unit.a;
    }
}
