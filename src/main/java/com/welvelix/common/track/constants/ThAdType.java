/*
 * Names for the ad formats as plain strings, one constant per format, plus Unknown for a format
 * that matches none of them.
 */
package com.welvelix.common.track.constants;

public interface ThAdType {
    String AD_TYPE_NAME_APP_OPEN = "AppOpen";
    String AD_TYPE_NAME_REWARDED = "Rewarded";
    String AD_TYPE_NAME_BANNER = "Banner";
    String AD_TYPE_NAME_REWARDED_INTERSTITIAL = "RewardedInterstitial";
    String AD_TYPE_NAME_INTERSTITIAL = "Interstitial";
    String AD_TYPE_NAME_NATIVE = "Native";
    String AD_TYPE_NAME_UNKNOWN = "Unknown";
}
