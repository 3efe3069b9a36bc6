/*
 * Function0 that, when invoked, combines the ad's displayFlow and its renderer's renderFlow
 * through IsAdDisplayingLambda, then hands the result to i_2.q with the ad's scope and
 * Boolean.FALSE.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad;

import n20.i_2;
import n20.j1_2;
import n20.u0_2;

import kotlin.jvm.functions.Function0;

public final class WebviewAdDisplayFlowProvider implements Function0 {
    public final WebviewAd webviewAd;

    public WebviewAdDisplayFlowProvider(WebviewAd webviewAd) {
        this.webviewAd = webviewAd;
    }

    @Override
    public final Object invoke() {
        // The ad's fields are read on each invoke, not at construction, so a changed scope or
        // renderer is picked up; each call builds a new combined value.
        return i_2.q(
                new u0_2(
                        this.webviewAd.displayFlow,
                        this.webviewAd.renderer.renderFlow,
                        new IsAdDisplayingLambda(3, null)),
                this.webviewAd.scope,
                j1_2.a_2.a,
                Boolean.FALSE);
    }
}
