/*
 * Runs onVisible only when the y0_2 flag currently holds true, returning Unit either way, after
 * first forcing WebViewScreenKt to load.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

import kotlin.Unit;

import n20.y0_2;

import kotlin.jvm.functions.Function0;

public final class SizeGatedAction implements Function0 {
    public final y0_2<Boolean> $isVisible;
    public final Function0<Unit> $onVisible;

    public SizeGatedAction(y0_2<Boolean> isVisible, Function0<Unit> onVisible) {
        this.$isVisible = isVisible;
        this.$onVisible = onVisible;
    }

    @Override
    public final Object invoke() {
        // Reading the static field makes sure WebViewScreenKt is initialized.
        float defaultSize = WebViewScreenKt.defaultSize;
        // The flag is read on each call, not cached; a null value would throw when unboxed.
        if ((Boolean)this.$isVisible.getValue().booleanValue()) {
            this.$onVisible.invoke();
        }
        return Unit.a;
    }
}
