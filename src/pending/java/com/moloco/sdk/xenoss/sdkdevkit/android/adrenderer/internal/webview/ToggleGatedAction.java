/*
 * A no-argument callback that calls onVisible when the y0_2 flag's current value is true and does
 * nothing otherwise.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

import kotlin.Unit;

import n20.y0_2;

import kotlin.jvm.functions.Function0;

public final class ToggleGatedAction implements Function0 {
    public final y0_2<Boolean> $isVisible;
    public final Function0<Unit> $onVisible;

    public ToggleGatedAction(y0_2<Boolean> isVisible, Function0<Unit> onVisible) {
        this.$isVisible = isVisible;
        this.$onVisible = onVisible;
    }

    @Override
    public final Object invoke() {
        // Checked on every invoke rather than at construction; a null value would throw on
        // unboxing.
        if ((Boolean)this.$isVisible.getValue().booleanValue()) {
            this.$onVisible.invoke();
        }
        return Unit.a;
    }
}
