package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

import kotlin.Unit;

import n20.y0_2;

import kotlin.jvm.functions.Function0;

public final class VisibilityGatedAction implements Function0 {
    public final y0_2<Boolean> $isVisible;
    public final Function0<Unit> $onVisible;

    public VisibilityGatedAction(y0_2<Boolean> isVisible, Function0<Unit> onVisible) {
        this.$isVisible = isVisible;
        this.$onVisible = onVisible;
    }

    @Override
    public final Object invoke() {
        // The flag is read at each call, so a later change to it decides whether the action runs.
        if ((Boolean)this.$isVisible.getValue().booleanValue()) {
            this.$onVisible.invoke();
        }
        return Unit.a;
    }
}
