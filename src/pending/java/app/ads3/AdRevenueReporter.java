/*
 * Reports paid-impression revenue from two paths, AppLovin MAX impression data and AdMob paid
 * events, as AdImpressionEvent objects handed to every AdsEventListener in AdsListenerRegistry.
 * The shared admobPlacements set decides which path reports. A MAX impression whose network
 * normalizes to AdMob and whose placement is in the set is left to the AdMob path. An AdMob event
 * with src "max" is reported only when its unit ID is in the set. This keeps the two paths from
 * both reporting those impressions. One instance is shared through getInstance, so both paths see
 * the same set.
 */
package app.ads3;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinSdk;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.ResponseInfo;

import ads.revenue.AdImpressionEvent;
import com.velvotra.core.model.AdType;
import ads2.AdsEventListener;
import ads2.AdsListenerRegistry;
import app.logging.Logger2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

public final class AdRevenueReporter {

    public static final Logger2 log = new Logger2("MaxAdRevenueReporter");

    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread that skips the
     * lock still sees a fully constructed instance.
     */
    public static volatile AdRevenueReporter instance;
    /**
     * Raw set of placement IDs. It is compared with MAX network placements in reportAdRevenue and
     * with AdMob unit IDs in reportAdmobAdRevenue.
     */
    public final HashSet admobPlacements = new HashSet<>();

    public static AdRevenueReporter getInstance() {
        if (instance == null) {
            synchronized (AdRevenueReporter.class) {
                if (instance == null) {
                    instance = new AdRevenueReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Maps a raw network name to a reporting key, returning null for null. Names containing admob,
     * applovin or unity collapse to fixed keys, and anything else comes back lowercased with
     * "_network" removed. For example, "AdMob_Network" becomes "admob_native", and "Foo_Network"
     * becomes "foo".
     */
    public static String normalizeNetworkName(String network) {
        if (network == null) {
            return null;
        }
        // toLowerCase uses the default locale, and under a Turkish locale "I" becomes dotless "ı".
        // Replacing it keeps matching working, so "UNITY" gives "unıty", then "unity".
        network = network.toLowerCase().replaceAll("ı", "i");
        // replace removes every occurrence of "_network", not only the trailing one.
        if (network.endsWith("_network")) {
            network = network.replace("_network", "");
        }
        if (network.contains("admob")) {
            return "admob_native";
        } else if (network.contains("applovin")) {
            return "applovin_sdk";
        } else if (network.contains("unity")) {
            return "unity";
        }
        return network;
    }

    /**
     * Reports a MAX impression. The revenue is taken from maxAd as is, with no micros conversion,
     * and the scene is passed through even when it is empty.
     */
    public final void reportAdRevenue(@NonNull Context context, @NonNull AdType adType, @NonNull MaxAd maxAd,
                               @NonNull String scene, @NonNull String unitName, @Nullable Bundle extraRequestMetadata) {
        log.debug("==> reportAdRevenue, adType: " + adType + ", adUnitId: "
                + maxAd.getAdUnitId() + ", networkName: " + maxAd.getNetworkName() + ", networkPlacement: " + maxAd.getNetworkPlacement());

        String networkName = normalizeNetworkName(maxAd.getNetworkName());
        // After normalization, any name that contained "admob" has become "admob_native", so only
        // those impressions reach the placement check.
        if (networkName != null && networkName
                .toLowerCase(Locale.US)
                .contains("admob")) {
            if (admobPlacements.contains(maxAd.getNetworkPlacement())) {
                log.debug("Max Mediation with Admob waterfall, let Admob Pingback reports ad revenue");
                return;
            }
        }

        log.info("Max ad revenue reports");

        // The extras use the same max_ keys as the "max" branch of reportAdmobAdRevenue. Since
        // putAll runs afterwards, extraRequestMetadata entries with the same key overwrite these.
        Bundle adValueBundle = new Bundle();
        adValueBundle.putString("max_network_name", maxAd.getNetworkName());
        adValueBundle.putString("max_format", maxAd.getFormat().toString());
        adValueBundle.putString("max_network_placement", maxAd.getNetworkPlacement());

        if (extraRequestMetadata != null) {
            adValueBundle.putAll(extraRequestMetadata);
        }

        AdImpressionEvent impressionEvent = new AdImpressionEvent();
        Bundle eventExtras = impressionEvent.extras = new Bundle();
        impressionEvent.source = "max";
        impressionEvent.reporter = "applovin_max_ilrd";
        impressionEvent.unitName = unitName;
        // The AppLovin configuration's country code wins when it is non-empty. Otherwise the
        // default locale's country is used, which can itself be an empty string.
        String countryCode = AppLovinSdk.getInstance(context).getConfiguration().getCountryCode();
        impressionEvent.countryCode = !TextUtils.isEmpty(countryCode) ? countryCode.toUpperCase()
                : Locale.getDefault().getCountry().toUpperCase();
        impressionEvent.networkName = networkName == null ? "Unknown" : networkName;
        // The MAX ad unit ID becomes the waterfall name, and the network placement becomes the
        // placement.
        impressionEvent.waterfallName = maxAd.getAdUnitId();
        impressionEvent.placement = maxAd.getNetworkPlacement();
        impressionEvent.format = adType.getFormatName();
        impressionEvent.currency = "USD";
        impressionEvent.revenue = maxAd.getRevenue();
        impressionEvent.accuracyType = maxAd.getRevenuePrecision();
        impressionEvent.scene = scene;
        eventExtras.putAll(adValueBundle);

        // Indexes the raw listener list with its size read once, and passes the same event object
        // to each listener.
        ArrayList listeners = AdsListenerRegistry.INSTANCE.listeners;
        for (int i = 0, size = listeners.size(); i < size; i++) {
            ((AdsEventListener) listeners.get(i)).onAdPaid(impressionEvent);
        }
    }

    /**
     * Reports an AdMob paid event, where src must be non-null. With "max" the event counts only
     * for unit IDs in admobPlacements. With "admob" it always counts. Any other value also
     * proceeds, but with empty extras apart from extraRequestMetadata.
     */
    public final void reportAdmobAdRevenue(Context context, final String src, final AdType adType,
                                           String maxAdUnitId, String admobAdUnitId, AdValue adValue,
                                           String revenuePrecision, @NonNull String scene, @NonNull String unitName,
                                           ResponseInfo responseInfo, @Nullable Bundle extraRequestMetadata) {
        log.debug("==> reportAdmobAdRevenue, adType: " + adType + ", maxUnitId: " + maxAdUnitId
                + ", admobUnitId: " + admobAdUnitId + ", revenue: "
                + adValue.getValueMicros() + ", revenuePrecision: " + revenuePrecision
                + ", scene: " + scene);

        if (src.equals("max") && !admobPlacements.contains(admobAdUnitId)) {
            log.debug("Max Mediation with NO Admob waterfall, let Max ad revenue reports");
            return;
        }

        log.info("Admob Pingback reports");

        String networkName = null;
        // The network name comes from the mediation adapter class name. When responseInfo or the
        // class name is null, it stays null and is reported as "Unknown".
        if (responseInfo != null) {
            String adapterClassName = responseInfo.getMediationAdapterClassName();
            if (adapterClassName != null) {
                // The AdMob adapter needs an exact class-name match. The known networks are
                // matched by package prefix.
                if (AdMobAdapter.class.getName().equals(adapterClassName)) {
                    // Admob 原生
                    networkName = "admob_native";
                } else if (adapterClassName.startsWith("com.google.ads.mediation.facebook")) {
                    networkName = "facebook";
                } else if (adapterClassName.startsWith("com.google.ads.mediation.applovin")) {
                    networkName = "applovin_sdk";
                } else if (adapterClassName.startsWith("com.google.ads.mediation.fyber")) {
                    networkName = "fyber";
                } else if (adapterClassName.startsWith("com.google.ads.mediation.ironsource")) {
                    networkName = "ironsource";
                } else if (adapterClassName.startsWith("com.google.ads.mediation.inmobi")) {
                    networkName = "inmobi";
                } else if (adapterClassName.startsWith("com.google.ads.mediation.tapjoy")) {
                    networkName = "tapjoy";
                } else if (adapterClassName.startsWith("com.google.ads.mediation.unity")) {
                    networkName = "unity";
                } else if (adapterClassName.startsWith("com.google.ads.mediation.vungle")) {
                    networkName = "vungle";
                } else if (adapterClassName.startsWith("com.google.ads.mediation.pangle")) {
                    networkName = "pangle";
                } else if (adapterClassName.startsWith("com.google.ads.mediation.thgoogleadmanager")) {
                    networkName = "google_ad_manager";
                } else if (adapterClassName.startsWith("com.google.ads.mediation.")
                        && adapterClassName.length() > 25) {
                    // Takes the first package segment after the prefix, so
                    // "com.google.ads.mediation.foo.FooAdapter" gives "foo.FooAdapter", then
                    // "foo". A remainder of only dots splits into an empty array, and the full
                    // class name is used instead.
                    String[] splits = adapterClassName.substring(25).split("\\.");
                    if (splits.length > 0) {
                        networkName = splits[0];
                    } else {
                        networkName = adapterClassName;
                    }
                } else {
                    networkName = adapterClassName;
                }
            }
        }

        Bundle extraBundle = new Bundle();
        // Fills the same max_ keys as reportAdRevenue, but the placement here is the AdMob unit
        // ID.
        if (src.equals("max")) {
            extraBundle.putString("max_network_name", networkName);
            String maxFormat;
            // Max format names by ad type ordinal
            switch (adType.ordinal()) {
                case 0: {
                    maxFormat = "interstitial";
                    break;
                }
                case 2: {
                    maxFormat = "banner";
                    break;
                }
                case 3:
                case 4: {
                    maxFormat = "native";
                    break;
                }
                case 5: {
                    maxFormat = "appopen";
                    break;
                }
                default: {
                    maxFormat = adType.getFormatName();
                    break;
                }
            }
            extraBundle.putString("max_format", maxFormat);
            extraBundle.putString("max_network_placement", admobAdUnitId);
        } else if (src.equals("admob")) {
            extraBundle = new Bundle();
            extraBundle.putInt("admob_precision_type", adValue.getPrecisionType());
            if (responseInfo != null) {
                AdapterResponseInfo loadedInfo = responseInfo.getLoadedAdapterResponseInfo();
                if (loadedInfo != null) {
                    extraBundle.putString("admob_ad_source_name", loadedInfo.getAdSourceName());
                    extraBundle.putString("admob_ad_source_id", loadedInfo.getAdSourceId());
                    extraBundle.putString("admob_ad_source_instance_name", loadedInfo.getAdSourceInstanceName());
                    extraBundle.putString("admob_ad_source_instance_id", loadedInfo.getAdSourceInstanceId());
                }

                Bundle responseExtras = responseInfo.getResponseExtras();
                extraBundle.putString("admob_mediation_group_name", responseExtras.getString("mediation_group_name"));
                extraBundle.putString("admob_mediation_ab_test_name", responseExtras.getString("mediation_ab_test_name"));
                extraBundle.putString("admob_mediation_ab_test_variant", responseExtras.getString("mediation_ab_test_variant"));
            }
            extraBundle.putInt("admob_precision_type", adValue.getPrecisionType());
        }

        // Request metadata is merged last, so it overrides any same-named key set above.
        if (extraRequestMetadata != null) {
            extraBundle.putAll(extraRequestMetadata);
        }

        AdImpressionEvent impressionEvent = new AdImpressionEvent();
        Bundle eventExtras = impressionEvent.extras = new Bundle();
        impressionEvent.source = src;
        impressionEvent.reporter = "admob_pingback";
        impressionEvent.unitName = unitName;
        String countryCode = AppLovinSdk.getInstance(context).getConfiguration().getCountryCode();
        impressionEvent.countryCode = !TextUtils.isEmpty(countryCode) ? countryCode.toUpperCase()
                : Locale.getDefault().getCountry().toUpperCase();
        impressionEvent.networkName = networkName == null ? "Unknown" : networkName;
        impressionEvent.waterfallName = maxAdUnitId;
        impressionEvent.placement = admobAdUnitId;
        impressionEvent.format = adType.getFormatName();
        impressionEvent.currency = "USD";
        // Converts micros to currency units, so 1,500,000 micros becomes 1.5.
        impressionEvent.revenue = adValue.getValueMicros() / 1000000.0;
        impressionEvent.accuracyType = revenuePrecision;
        // An empty or null scene is reported as "Unknown", unlike the MAX path.
        impressionEvent.scene = TextUtils.isEmpty(scene) ? "Unknown" : scene;
        eventExtras.putAll(extraBundle);

        ArrayList listeners = AdsListenerRegistry.INSTANCE.listeners;
        for (int i = 0, size = listeners.size(); i < size; i++) {
            ((AdsEventListener) listeners.get(i)).onAdPaid(impressionEvent);
        }
    }

}
