/*
 * Static factories, each returning a new AdLayout that pairs one numbered native ad layout with
 * its matching placeholder layout.
 */
package app.ads2;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Native ad layout configurations.
 */
public final class NativeAdLayouts {

    /**
     * Every call allocates a fresh AdLayout, so callers never share instances; only variants 1, 3,
     * 5 and 6 exist.
     */
    public static AdLayout nativeAd1Layout() {
        return new AdLayout(R.layout.view_ads_native_1, R.layout.view_ads_native_1_placeholder);
    }

    public static AdLayout nativeAd3Layout() {
        return new AdLayout(R.layout.view_ads_native_3, R.layout.view_ads_native_3_placeholder);
    }

    public static AdLayout nativeAd5Layout() {
        return new AdLayout(R.layout.view_ads_native_5, R.layout.view_ads_native_5_placeholder);
    }

    public static AdLayout nativeAd6Layout() {
        return new AdLayout(R.layout.view_ads_native_6, R.layout.view_ads_native_6_placeholder);
    }
}
