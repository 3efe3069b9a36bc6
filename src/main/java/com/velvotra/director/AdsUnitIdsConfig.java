/*
 * Holds the ad unit IDs of one config set, filled from a remote-config JSON object by parse.
 * AdRemoteConfigHelper builds these for the default, VPN-user, region and build-channel keys.
 * Fields are public and mutable, and every field but the boolean may be null. Equality and hash
 * code are derived from the toString text.
 */
package com.velvotra.director;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.remoteconfig.ThJSONObject;
import com.welvelix.common.util.StringUtils;

import java.util.Arrays;
import java.util.Map;

@SuppressWarnings("CanBeFinal")
public class AdsUnitIdsConfig {

    @Nullable
    public String mediation;
    @Nullable
    public String mediationAppId;
    @Nullable
    public String interstitial;
    @Nullable
    public String nativeAd;
    @Nullable
    public String fullScreenNativeAd;
    @Nullable
    public String banner;

    @Nullable
    public Map<String, String> bannerOfScene;

    @Nullable
    public String rewarded;
    @Nullable
    public String rewardedInterstitial;
    @Nullable
    public String appOpen;

    @Nullable
    public String[] appOpenAdmobFallback;
    /**
     * false when neither of the two key spellings is present.
     */
    public boolean appOpenAdmobAlwaysFallback;

    /**
     * Expects a non-null object; reads each field independently, so absent keys leave fields null
     * or false rather than failing the parse.
     */
    public static AdsUnitIdsConfig parse(ThJSONObject jsonObject) {
        AdsUnitIdsConfig adsUnitIds = new AdsUnitIdsConfig();

        adsUnitIds.mediation = jsonObject.getString("mediation");
        adsUnitIds.mediationAppId = jsonObject.getString("mediation_app_id");
        adsUnitIds.interstitial = jsonObject.getString("interstitial");
        adsUnitIds.nativeAd = jsonObject.getString("native");
        adsUnitIds.fullScreenNativeAd = jsonObject.getString("full_screen_native");
        adsUnitIds.banner = jsonObject.getString("banner");
        adsUnitIds.bannerOfScene = jsonObject.getStringMap("banner_of_scene");
        adsUnitIds.rewarded = jsonObject.getString("rewarded");
        // For this field and the three below, the snake_case key wins and the camelCase key is
        // only the fallback. An object with just "appOpen": "x" yields "x"; with both spellings
        // present, "app_open" is used. The fields above accept only snake_case.
        adsUnitIds.rewardedInterstitial = jsonObject.getString("rewarded_interstitial", jsonObject.getString("rewardedInterstitial"));
        adsUnitIds.appOpen = jsonObject.getString("app_open", jsonObject.getString("appOpen"));
        adsUnitIds.appOpenAdmobFallback = jsonObject.getStringArray("app_open_admob_fallback", jsonObject.getStringArray("appOpenAdmobFallback", null));
        adsUnitIds.appOpenAdmobAlwaysFallback = jsonObject.getBoolean("app_open_admob_always_fallback", jsonObject.getBoolean("appOpenAdmobAlwaysFallback", false));

        return adsUnitIds;
    }

    @Override
    @NonNull
    public String toString() {
        return "AdsUnitIdsConfig{" +
                "mediation='" + mediation + '\'' +
                ", interstitial='" + interstitial + '\'' +
                ", nativeAd='" + nativeAd + '\'' +
                ", fullScreenNativeAd='" + fullScreenNativeAd + '\'' +
                ", banner='" + banner + '\'' +
                ", bannerOfScene=" + StringUtils.stringMapToJsonString(bannerOfScene) +
                ", rewarded='" + rewarded + '\'' +
                ", rewardedInterstitial='" + rewardedInterstitial + '\'' +
                ", appOpen='" + appOpen + '\'' +
                ", appOpenAdmobFallback=" + Arrays.toString(appOpenAdmobFallback) +
                ", appOpenAdmobAlwaysFallback=" + appOpenAdmobAlwaysFallback +
                '}';
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof AdsUnitIdsConfig)) {
            return false;
        }

        // mediationAppId does not appear in toString, so it plays no part in equality; two configs
        // differing only there compare equal.
        return this.toString().equals(obj.toString());
    }

    @Override
    public int hashCode() {
        // Built from the same string as equals, which keeps equal objects on equal hash codes.
        return this.toString().hashCode();
    }
}
