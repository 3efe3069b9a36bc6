/*
 * Function0 that builds a WebviewAdLoader for one ad string, using the scope and renderer of the
 * WebviewAd it holds.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.loader.WebviewAdLoader;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.Renderer;

import kotlin.jvm.functions.Function0;

public final class WebviewAdLoaderFactory implements Function0 {
    public final String adData;
    public final WebviewAd webviewAd;

    public WebviewAdLoaderFactory(String adData, WebviewAd webviewAd) {
        this.adData = adData;
        this.webviewAd = webviewAd;
    }

    @Override
    public final Object invoke() {
        // The scope and renderer are read from the ad on each invoke, so every call makes a new
        // loader with the ad's current values rather than ones captured at construction.
        WebviewAd ad = this.webviewAd;
        p20.d_2 scope = ad.scope;
        Renderer renderer = ad.renderer;
        return new WebviewAdLoader(this.adData, scope, renderer);
    }
}
