/*
 * Builds AdRevenue records from MAX impression revenue or from AdMob paid events, and hands each
 * one to every registered ads listener through AdsListenerManager. A shared instance keeps the set
 * of AdMob waterfall unit ids, and both report methods consult it. MAX's report is skipped for an
 * AdMob network whose placement is in the set. A max-mediated pingback is skipped for any
 * placement not in the set. Static helpers normalise network names and region and collect AdMob
 * extras.
 */
package com.velvotra.max;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvotra.core.AdsListenerManager;
import com.velvotra.core.model.AdType;
import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinSdk;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.ResponseInfo;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.model.AdRevenue;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

class MaxAdRevenueReporter {

    private static final ThLog gDebug = ThLog.createCommonLogger("MaxAdRevenueReporter");

    /**
     * Maps precision codes 1, 2 and 3 to estimated, publisher_defined and exact; any other code
     * gives undefined.
     */
    @NonNull
    public static String getRevenuePrecisionName(int precision) {
        switch (precision) {
            case 2:
                return "publisher_defined";
            case 1:
                return "estimated";
            case 3:
                return "exact";
            default:
                return "undefined";
        }
    }

    /**
     * Lazily created shared instance. volatile together with the double-checked lock in
     * getInstance makes other threads see a fully built object.
     */
    private static volatile MaxAdRevenueReporter gInstance;

    public MaxAdRevenueReporter() {}

    public static MaxAdRevenueReporter getInstance() {
        if (gInstance == null) {
            synchronized (MaxAdRevenueReporter.class) {
                if (gInstance == null) {
                    gInstance = new MaxAdRevenueReporter();
                }
            }
        }
        return gInstance;
    }

    /**
     * AdMob ad unit ids, matched against network placements, whose revenue the AdMob pingback
     * reports under max mediation.
     */
    private final Set<String> mAdmobWaterfallUnits = new HashSet<>();

    /**
     * Replaces the whole set. Null or an empty set leaves it empty, so every max-mediated pingback
     * is skipped and every MAX report goes through.
     */
    public void setAdmobWaterfallUnits(@Nullable Set<String> adUnits) {
        mAdmobWaterfallUnits.clear();
        if (adUnits != null) {
            mAdmobWaterfallUnits.addAll(adUnits);
        }
    }

    /**
     * Reports revenue from a MAX impression. The network name is normalised first, so an AdMob
     * network reported by MAX becomes admob_native and passes the admob check below.
     */
    public void reportAdRevenue(@NonNull Context context, @NonNull AdType adType, @NonNull MaxAd maxAd, @NonNull String scene, @NonNull String impressionId) {
        gDebug.d("==> reportAdRevenue"
                + ", adType: " + adType
                + ", adUnitId: " + maxAd.getAdUnitId()
                + ", networkName: " + maxAd.getNetworkName()
                + ", networkPlacement: " + maxAd.getNetworkPlacement());

        String adNetworkName = getUnifiedNetworkName(maxAd.getNetworkName());
        // 检测是否由 Admob Pingback 上报 Ad Revenue
        if (adNetworkName != null
                && adNetworkName.toLowerCase(Locale.US).contains("admob")
                && mAdmobWaterfallUnits.contains(maxAd.getNetworkPlacement())) {

            // Let Admob Pingback report Ad Revenue.
            gDebug.d("Max Mediation with Admob waterfall, let Admob Pingback reports ad revenue");
            // The pingback for this placement reports instead, so reporting here as well would
            // count the impression twice.
            return;
        }

        gDebug.i("Max ad revenue reports");
        // Raw MAX values are kept as extras next to the normalised ones in the record.
        Bundle customDataBundle = new Bundle();
        customDataBundle.putString("max_network_name", maxAd.getNetworkName());
        customDataBundle.putString("max_format", maxAd.getFormat().toString());
        customDataBundle.putString("max_network_placement", maxAd.getNetworkPlacement());

        // Revenue and precision are passed through from the MaxAd as given, with currency fixed to
        // USD.
        AdRevenue adRevenue = new AdRevenue.Builder()
                .setMediation("max")
                .setFrom("applovin_max_ilrd")
                .setImpressionId(impressionId)
                .setCountryCode(getRegion(context))
                .setNetworkName(adNetworkName == null ? "Unknown" : adNetworkName)
                .setAdUnit(maxAd.getAdUnitId())
                .setPlacement(maxAd.getNetworkPlacement())
                .setAdType(adType.getName())
                .setCurrency("USD")
                .setRevenue(maxAd.getRevenue())
                .setPrecision(maxAd.getRevenuePrecision())
                .setScene(scene)
                .addExtra(customDataBundle)
                .build();

        AdsListenerManager.getInstance().trigger(adsListener -> adsListener.onAdRevenue(adRevenue));
    }

    /**
     * Reports revenue from an AdMob paid event. The mediation argument picks checks and extras:
     * max applies the waterfall-unit filter and uses MAX-style extras, admob uses AdMob response
     * extras, and any other value sends an empty extras bundle.
     */
    public void reportAdmobAdRevenue(Context context, String mediation, AdType adType, String adUnitId, String placement, AdValue adValue,
                                     String revenuePrecision, @NonNull String scene, @NonNull String impressionId, ResponseInfo responseInfo) {
        gDebug.d("==> reportAdmobAdRevenue"
                + ", adType: " + adType
                + ", maxUnitId: " + adUnitId
                + ", admobUnitId: " + placement
                + ", revenue: " + adValue.getValueMicros()
                + ", revenuePrecision: " + revenuePrecision
                + ", scene: " + scene);

        // Under max, only placements in the waterfall set go on from here; all others are left to
        // reportAdRevenue.
        if (mediation.equals("max") && !mAdmobWaterfallUnits.contains(placement)) {
            gDebug.d("Max Mediation with NO Admob waterfall, let Max ad revenue reports");
            return;
        }

        gDebug.i("Admob Pingback reports");

        // adRevenue 上报采用 admobNetworkName 名称
        String admobNetworkName = getAdmobNetworkName(responseInfo);
        Bundle customDataBundle;
        if (mediation.equals("max")) {
            customDataBundle = new Bundle();
            customDataBundle.putString("max_network_name", admobNetworkName);
            // A MAX-style format name, so these extras line up with the ones built in
            // reportAdRevenue.
            customDataBundle.putString("max_format", adTypeToMaxAdFormat(adType));
            customDataBundle.putString("max_network_placement", placement);
        } else if (mediation.equals("admob")) {
            customDataBundle = getAdmobExtra(responseInfo, adValue);
        } else {
            customDataBundle = new Bundle();
        }

        // Revenue converts micros to units: 1500 micros becomes 0.0015. An empty scene is recorded
        // as Unknown.
        AdRevenue adRevenue = new AdRevenue.Builder()
                .setMediation(mediation)
                .setFrom("admob_pingback")
                .setImpressionId(impressionId)
                .setCountryCode(getRegion(context))
                .setNetworkName(admobNetworkName == null ? "Unknown" : admobNetworkName)
                .setAdUnit(adUnitId)
                .setPlacement(placement)
                .setAdType(adType.getName())
                .setCurrency("USD")
                .setRevenue(adValue.getValueMicros() * 1.0 / 1e6)
                .setPrecision(revenuePrecision)
                .setScene(TextUtils.isEmpty(scene) ? "Unknown" : scene)
                .addExtra(customDataBundle)
                .build();

        AdsListenerManager.getInstance().trigger(adsListener -> adsListener.onAdRevenue(adRevenue));
    }

    /**
     * Types without a case here fall back to the AdType's own name.
     */
    private static String adTypeToMaxAdFormat(AdType adType) {
        switch (adType) {
            case Interstitial:
                return "interstitial";
            case Native:
            case FullScreenNative:
                return "native";
            case Banner:
                return "banner";
            case AppOpen:
                return "appopen";
            default:
                return adType.getName();
        }
    }

    /**
     * Collects the AdMob precision type, the loaded adapter's ad source names and ids, and the
     * mediation group and A/B test names from the response extras. With a null ResponseInfo, only
     * the precision type is present.
     */
    @NonNull
    private static Bundle getAdmobExtra(ResponseInfo responseInfo, @NonNull AdValue adValue) {
        Bundle customDataBundle = new Bundle();
        customDataBundle.putInt("admob_precision_type", adValue.getPrecisionType());

        if (responseInfo != null) {
            final AdapterResponseInfo adapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
            if (adapterResponseInfo != null) {
                customDataBundle.putString("admob_ad_source_name", adapterResponseInfo.getAdSourceName());
                customDataBundle.putString("admob_ad_source_id", adapterResponseInfo.getAdSourceId());
                customDataBundle.putString("admob_ad_source_instance_name", adapterResponseInfo.getAdSourceInstanceName());
                customDataBundle.putString("admob_ad_source_instance_id", adapterResponseInfo.getAdSourceInstanceId());
            }

            BaseBundle responseExtras = responseInfo.getResponseExtras();
            customDataBundle.putString("admob_mediation_group_name", responseExtras.getString("mediation_group_name"));
            customDataBundle.putString("admob_mediation_ab_test_name", responseExtras.getString("mediation_ab_test_name"));
            customDataBundle.putString("admob_mediation_ab_test_variant", responseExtras.getString("mediation_ab_test_variant"));
        }

        customDataBundle.putInt("admob_precision_type", adValue.getPrecisionType());
        return customDataBundle;
    }

    /**
     * Prefers the country code from the AppLovin SDK configuration, upper-cased. Falls back to the
     * default locale's country when that code is empty.
     */
    private static String getRegion(Context context) {
        // 从 max 获取国家信息（优先）
        String region = AppLovinSdk.getInstance(context).getConfiguration().getCountryCode();
        if (!TextUtils.isEmpty(region)) {
            return region.toUpperCase();
        }

        // 系统默认获取
        return Locale.getDefault().getCountry().toUpperCase();
    }

    // 统一化 networkName
    //noinspection ReassignedVariable
    @Nullable
    public static String getUnifiedNetworkName(String networkName) {
        // Lower-cases the name, removes _network when the name ends with it, and collapses any
        // name containing admob, applovin or unity to one fixed value; other names stay
        // lower-cased. Example: APPLOVIN_NETWORK becomes applovin_network, then applovin, then
        // applovin_sdk.
        if (networkName == null) {
            return null;
        }
        networkName = networkName.toLowerCase().replaceAll("ı", "i");
        if (networkName.endsWith("_network")) {
            networkName = networkName.replace("_network", "");
        }
        if (networkName.contains("admob")) {
            networkName = "admob_native";
        } else if (networkName.contains("applovin")) {
            networkName = "applovin_sdk";
        } else if (networkName.contains("unity")) {
            networkName = "unity";
        }
        return networkName;
    }

    /**
     * Derives a network name from the class name of the mediation adapter that served the ad. The
     * AdMob adapter maps to admob_native and listed adapter packages map to fixed names. A null
     * ResponseInfo or a null class name gives null.
     */
    @Nullable
    public static String getAdmobNetworkName(ResponseInfo responseInfo) {
        if (responseInfo == null) {
            return null;
        }

        String mediationAdapterName = responseInfo.getMediationAdapterClassName();
        if (mediationAdapterName == null) {
            return null;
        }

        if (AdMobAdapter.class.getName().equals(mediationAdapterName)) {
            return "admob_native";
        }

        if (mediationAdapterName.startsWith("com.google.ads.mediation.facebook")) {
            return "facebook";
        }

        if (mediationAdapterName.startsWith("com.google.ads.mediation.applovin")) {
            return "applovin_sdk";
        }

        if (mediationAdapterName.startsWith("com.google.ads.mediation.fyber")) {
            return "fyber";
        }

        if (mediationAdapterName.startsWith("com.google.ads.mediation.ironsource")) {
            return "ironsource";
        }

        if (mediationAdapterName.startsWith("com.google.ads.mediation.inmobi")) {
            return "inmobi";
        }

        if (mediationAdapterName.startsWith("com.google.ads.mediation.tapjoy")) {
            return "tapjoy";
        }

        if (mediationAdapterName.startsWith("com.google.ads.mediation.unity")) {
            return "unity";
        }

        if (mediationAdapterName.startsWith("com.google.ads.mediation.vungle")) {
            return "vungle";
        }

        if (mediationAdapterName.startsWith("com.google.ads.mediation.pangle")) {
            return "pangle";
        }

        if (mediationAdapterName.startsWith("com.google.ads.mediation.thgoogleadmanager")) {
            return "google_ad_manager";
        }

        // Fallback for other adapter packages: takes the first package segment after the
        // 25-character prefix com.google.ads.mediation. Example:
        // com.google.ads.mediation.example.ExampleAdapter gives example. Names outside that prefix
        // are returned unchanged.
        if (mediationAdapterName.startsWith("com.google.ads.mediation.")
                && mediationAdapterName.length() > 25) {
            String[] split = mediationAdapterName.substring(25).split("\\.");
            if (split.length > 0) {
                mediationAdapterName = split[0];
            }
        }
        return mediationAdapterName;
    }
}
