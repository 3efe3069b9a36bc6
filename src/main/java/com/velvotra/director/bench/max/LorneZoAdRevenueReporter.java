/*
 * Builds AdRevenue records from AppLovin MAX impression data for bench ads, through a lazily
 * created shared instance. The caller supplies the ad type, scene and impression id. The network
 * name is folded into a unified name, and the country comes from AppLovin or from the device
 * locale. The raw MAX fields and an is_bench_ads flag travel along as extras.
 */
package com.velvotra.director.bench.max;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velvotra.core.model.AdType;
import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinSdk;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.model.AdRevenue;

import java.util.Locale;

class LorneZoAdRevenueReporter {

    private static final ThLog gDebug = ThLog.createCommonLogger(LorneZoAdRevenueReporter.class.getSimpleName());
    private static volatile LorneZoAdRevenueReporter gInstance;

    public LorneZoAdRevenueReporter() {
    }

    /**
     * Uses double-checked locking on the class lock. The volatile field makes the built instance
     * visible to threads that skip the lock.
     */
    public static LorneZoAdRevenueReporter getInstance() {
        if (gInstance == null) {
            synchronized (LorneZoAdRevenueReporter.class) {
                if (gInstance == null) {
                    gInstance = new LorneZoAdRevenueReporter();
                }
            }
        }
        return gInstance;
    }

    /**
     * Revenue passes through in USD with MAX's own precision. The placement field carries the
     * network placement, while the caller's scene goes in separately.
     */
    public AdRevenue getAdRevenue(@NonNull Context context, @NonNull AdType adType, @NonNull MaxAd maxAd,
                           @NonNull String scene, @NonNull String impressionId) {
        gDebug.d("==> getAdRevenue, adType: " + adType + ", adUnitId: " + maxAd.getAdUnitId() +
                ", networkName: " + maxAd.getNetworkName() + ", networkPlacement: " + maxAd.getNetworkPlacement());
        String unifiedNetworkName = getUnifiedNetworkName(maxAd.getNetworkName());
        Bundle bundle = new Bundle();
        bundle.putString("max_network_name", maxAd.getNetworkName());
        bundle.putString("max_format", maxAd.getFormat().toString());
        bundle.putString("max_network_placement", maxAd.getNetworkPlacement());
        bundle.putBoolean("is_bench_ads", true);
        return new AdRevenue.Builder()
                .setMediation("max")
                .setFrom("applovin_max_ilrd")
                .setImpressionId(impressionId)
                .setCountryCode(getRegion(context))
                .setNetworkName(unifiedNetworkName)
                .setAdUnit(maxAd.getAdUnitId())
                .setPlacement(maxAd.getNetworkPlacement())
                .setAdType(adType.getName())
                .setCurrency("USD")
                .setRevenue(maxAd.getRevenue())
                .setPrecision(maxAd.getRevenuePrecision())
                .setScene(scene)
                .addExtra(bundle)
                .build();
    }

    /**
     * Prefers the country from AppLovin's configuration. A null or empty code falls back to the
     * default locale's country, and either result is uppercased.
     */
    private String getRegion(Context context) {
        String region = AppLovinSdk.getInstance(context).getConfiguration().getCountryCode();
        if (!TextUtils.isEmpty(region)) {
            return region.toUpperCase();
        } else {
            return Locale.getDefault().getCountry().toUpperCase();
        }
    }

    /**
     * Null stays null. For example, "AppLovin_Network" lowercases to "applovin_network", loses
     * "_network" and maps to "applovin_sdk", while "Mintegral" becomes "mintegral". The admob,
     * applovin and unity checks run in that order.
     */
    public static String getUnifiedNetworkName(String name) {
        if (name == null) {
            return null;
        }

        // Under a Turkish default locale, toLowerCase turns "I" into a dotless "ı", so that
        // character is mapped back to "i" before matching.
        name = name.toLowerCase().replaceAll("ı", "i");
        if (name.endsWith("_network")) {
            // replace removes every "_network" occurrence, not only the suffix that passed the
            // check.
            name = name.replace("_network", "");
        }
        if (name.contains("admob")) {
            return "admob_native";
        }
        if (name.contains("applovin")) {
            return "applovin_sdk";
        }
        if (name.contains("unity")) {
            return "unity";
        }

        return name;
    }
}
