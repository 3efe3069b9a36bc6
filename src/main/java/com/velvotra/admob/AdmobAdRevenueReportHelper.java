/*
 * Builds one AdRevenue record per AdMob paid event and passes it to the ads listeners.
 * reportAdRevenue gathers the precision and, when a response exists, the ad source and mediation
 * group fields into an extra Bundle. It then fills the record, substituting defaults for a missing
 * network, currency or scene. getNetworkName and getPrecisionName turn SDK values into the strings
 * stored in the record.
 */
package com.velvotra.admob;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.ResponseInfo;
import com.velvotra.core.AdsListenerManager;
import com.velvotra.core.model.AdType;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.model.AdRevenue;

import java.util.Locale;

/**
 * Turns an AdMob paid event into an AdRevenue record for the ads listeners, with the network that
 * served the ad and the ad source details of the response.
 */
class AdmobAdRevenueReportHelper {

    private static final ThLog gDebug = ThLog.createCommonLogger("AdmobAdRevenueReportHelper");

    /**
     * responseInfo may be null: then the source and mediation extras are left out and the network
     * is recorded as "Unknown".
     */
    static void reportAdRevenue(@NonNull Context context, @NonNull AdType adType, @Nullable String adUnitId,
                                @Nullable ResponseInfo responseInfo, @NonNull AdValue adValue,
                                @NonNull String scene, @NonNull String impressionId) {
        String networkName = getNetworkName(responseInfo);
        gDebug.d("==> reportAdRevenue, adType: " + adType + ", adUnitId: " + adUnitId
                + ", revenue: " + adValue.getValueMicros() + ", network: " + networkName + ", scene: " + scene);

        Bundle extra = new Bundle();
        // The raw precision constant is kept here, and its name is stored again through
        // getPrecisionName.
        extra.putInt("admob_precision_type", adValue.getPrecisionType());
        if (responseInfo != null) {
            // When no adapter response is recorded, only the four ad source fields are skipped.
            AdapterResponseInfo adapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
            if (adapterResponseInfo != null) {
                extra.putString("admob_ad_source_name", adapterResponseInfo.getAdSourceName());
                extra.putString("admob_ad_source_id", adapterResponseInfo.getAdSourceId());
                extra.putString("admob_ad_source_instance_name", adapterResponseInfo.getAdSourceInstanceName());
                extra.putString("admob_ad_source_instance_id", adapterResponseInfo.getAdSourceInstanceId());
            }
            Bundle responseExtras = responseInfo.getResponseExtras();
            // A key missing from the response extras is stored as null.
            extra.putString("admob_mediation_group_name", responseExtras.getString("mediation_group_name"));
            extra.putString("admob_mediation_ab_test_name", responseExtras.getString("mediation_ab_test_name"));
            extra.putString("admob_mediation_ab_test_variant", responseExtras.getString("mediation_ab_test_variant"));
        }

        // The unit id fills both ad unit and placement. Revenue turns micros into currency units,
        // for example 12500 micros become 0.0125. The country comes from the device locale and is
        // upper-cased with Locale.US so the result does not follow locale casing rules.
        AdRevenue adRevenue = new AdRevenue.Builder()
                .setMediation(AdRevenue.MEDIATION_ADMOB)
                .setFrom("admob_pingback")
                .setImpressionId(impressionId)
                .setCountryCode(Locale.getDefault().getCountry().toUpperCase(Locale.US))
                .setNetworkName(networkName == null ? "Unknown" : networkName)
                .setAdUnit(adUnitId)
                .setPlacement(adUnitId)
                .setAdType(adType.getName())
                .setCurrency(TextUtils.isEmpty(adValue.getCurrencyCode()) ? "USD" : adValue.getCurrencyCode())
                .setRevenue(adValue.getValueMicros() / 1e6)
                .setPrecision(getPrecisionName(adValue.getPrecisionType()))
                .setScene(TextUtils.isEmpty(scene) ? "Unknown" : scene)
                .addExtra(extra)
                .build();
        // The single record is handed to the listeners kept by AdsListenerManager.
        AdsListenerManager.getInstance().trigger(listener -> listener.onAdRevenue(adRevenue));
    }

    /**
     * The network of the adapter that served the ad: "admob_native" for AdMob itself, otherwise the
     * package name after "com.google.ads.mediation." (e.g. "facebook"), or null when unknown.
     */
    @Nullable
    static String getNetworkName(@Nullable ResponseInfo responseInfo) {
        if (responseInfo == null) {
            return null;
        }
        String adapterClassName = responseInfo.getMediationAdapterClassName();
        if (adapterClassName == null) {
            return null;
        }
        // AdMob's own adapter is matched by its exact class name before the prefix rule.
        if (AdMobAdapter.class.getName().equals(adapterClassName)) {
            return "admob_native";
        }
        String prefix = "com.google.ads.mediation.";
        if (adapterClassName.startsWith(prefix)) {
            String rest = adapterClassName.substring(prefix.length());
            int dot = rest.indexOf('.');
            // For example, a rest of "x.Adapter" gives "x", and a rest with no dot is returned
            // whole; dot > 0 keeps a rest that starts with a dot as is.
            return dot > 0 ? rest.substring(0, dot) : rest;
        }
        // An adapter class outside that package is reported by its full class name.
        return adapterClassName;
    }

    @NonNull
    private static String getPrecisionName(int precisionType) {
        // Maps the SDK precision constants to names; any other value gives "undefined".
        switch (precisionType) {
            case AdValue.PrecisionType.ESTIMATED:
                return "estimated";
            case AdValue.PrecisionType.PUBLISHER_PROVIDED:
                return "publisher_defined";
            case AdValue.PrecisionType.PRECISE:
                return "exact";
            default:
                return "undefined";
        }
    }
}
