/*
 * An immutable description of one ad segment: a name, an eCPM threshold and the ad unit id to use
 * for each ad format, plus an app-open fallback id and flag.
 */
package com.velvotra.segment;

public class AdSegment {
    /**
     * Saved as the current segment's key and matched by exact equality when restoring.
     */
    public final String name;

    /**
     * AdSegmentsController compares this with the average interstitial revenue per impression and
     * picks the first segment in config order whose threshold is strictly lower.
     */
    public final double ecpmThreshold;

    public final String interstitialAdUnitId;

    public final String rewardedAdUnitId;

    public final String nativeAdUnitId;

    public final String bannerAdUnitId;

    public final String appOpenAdUnitId;
    public final String appOpenAdUnitId_AdmobFallback;
    public final boolean appOpenAdmobAlwaysFallback;

    public final String rewardedInterstitialAdUnitId;

    public AdSegment(String name, double ecpmThreshold, String interstitialAdUnitId, String rewardedAdUnitId, String nativeAdUnitId, String bannerAdUnitId, String appOpenAdUnitId, String appOpenAdUnitId_AdmobFallback, boolean appOpenAdmobAlwaysFallback, String rewardedInterstitialAdUnitId) {
        this.name = name;
        this.ecpmThreshold = ecpmThreshold;
        this.interstitialAdUnitId = interstitialAdUnitId;
        this.rewardedAdUnitId = rewardedAdUnitId;
        this.nativeAdUnitId = nativeAdUnitId;
        this.bannerAdUnitId = bannerAdUnitId;
        this.appOpenAdUnitId = appOpenAdUnitId;
        this.appOpenAdUnitId_AdmobFallback = appOpenAdUnitId_AdmobFallback;
        this.appOpenAdmobAlwaysFallback = appOpenAdmobAlwaysFallback;
        this.rewardedInterstitialAdUnitId = rewardedInterstitialAdUnitId;
    }
}
