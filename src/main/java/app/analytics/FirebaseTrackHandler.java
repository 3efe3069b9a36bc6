/*
 * Sends analytics to Firebase Analytics. doInit gets the FirebaseAnalytics instance, sets the user
 * id, schedules a consent update and reports completion at once, so the base class flushes queued
 * events right after. sendEvent converts parameter maps to a Bundle and normalizes event names.
 * Purchase revenue and ad impressions are built as maps and sent through it. Purchase lists and
 * user properties become Firebase user properties with the same name and value length limits. Ad
 * impressions can be skipped for admob traffic when a remote config flag is set.
 */
package app.analytics;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.welvelix.common.ThUserTrackManager;
import com.selsarel.application.MainApplication;

import ads.revenue.AdImpressionEvent;
import ads.revenue2.AdsPreloadManager;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import app.logging.Logger2;
import app.util2.BundleUtils;
import app.util2.FormatUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FirebaseTrackHandler extends BaseTrackHandler {
    public static final Logger2 LOG = new Logger2("FirebaseTrackHandler");

    /**
     * Source of the application context used to get the FirebaseAnalytics instance.
     */
    public final MainApplication app;
    /**
     * Only checked for null; when it is null, setListener skips the remote config check.
     */
    public final com.welvelix.common.track.handler.FirebaseTrackHandler.ParamCallback eventMapper;

    /**
     * Set in doInit. sendEvent and trackPurchases need doInit to have run first, while
     * setUserProperties returns early while this is still null.
     */
    public FirebaseAnalytics firebaseAnalytics;

    public FirebaseTrackHandler(MainApplication app, com.welvelix.common.track.handler.FirebaseTrackHandler.ParamCallback eventMapper) {
        this.app = app;
        this.eventMapper = eventMapper;
    }

    @Override
    public final void trackOrderRestore(String orderId) {
    }

    @Override
    public final void trackRevenue(PurchaseEvent event) {
        // Same fields as the Adjust purchase event, except the SKU is stored under sku_id.
        // Currency defaults to USD and the SKU to unknown when empty.
        FirebaseEventParams map = new FirebaseEventParams();

        map.put("currency", FormatUtils.defaultIfEmpty(event.currency, "USD"));
        map.put("value", event.revenue);

        map.put("sku_id", FormatUtils.defaultIfEmpty(event.skuId, "unknown"));
        map.put("iap_type", event.iapType);
        map.put("scene", event.scene);
        map.put("free_trial", event.isFreeTrial);
        map.put("discount_offer", event.isDiscountOffer);
        map.put("estimate_value", event.estimateRevenue);
        BundleUtils.bundleToMap(map, event.extra);

        // Sent directly, bypassing the base queue, before the log text is built.
        sendEvent("th_in_app_purchase", map);

        // The log text starts with a newline when there are two or more entries, then has one "key
        // => value" line per entry, in HashMap order.
        StringBuilder parameterPairs = new StringBuilder();
        if(map.size() > 1){
            parameterPairs.append("\n");
        }

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            parameterPairs.append(entry.getKey()).
                    append(" => ").
                    append(entry.getValue()).
                    append("\n");
        }

        LOG.debug("sendEvent, eventId: " + "th_in_app_purchase" +", parameters: " + parameterPairs.toString());
    }

    @Override
    public final void trackPurchases(ArrayList purchaseInfoList) {
        if (purchaseInfoList.isEmpty()) {
            return;
        }

        // Each element must be a Pair of SKU id and order id. A null order id becomes empty, and a
        // null SKU skips the entry.
        for (int i = 0; i < purchaseInfoList.size(); i++) {
            Pair purchaseInfo = (Pair) purchaseInfoList.get(i);
            String skuId = (String) purchaseInfo.first;
            String orderId = purchaseInfo.second != null ? (String) purchaseInfo.second : "";
            if (skuId != null) {
                FirebaseAnalytics analytics = firebaseAnalytics;
                // User property names allow no '-' and at most 24 chars; values at most 36 chars
                String propertyName;
                if (skuId.contains("-")) {
                    propertyName = skuId.replace("-", "_");
                } else {
                    propertyName = skuId;
                }

                // Example: a 30-character SKU keeps its first 24 characters after each '-' becomes
                // '_', and a 40-character order id is cut to 36.
                if (propertyName.length() > 24) {
                    propertyName = propertyName.substring(0, 24);
                }

                String propertyValue = orderId;
                if (orderId.length() > 36) {
                    propertyValue = orderId.substring(0, 36);
                }

                // The SKU becomes the property name and the order id its value, so each purchase
                // sets one property.
                analytics.setUserProperty(propertyName, propertyValue);
            }
        }
    }

    /**
     * Same limits as above: '-' becomes '_', names keep 24 characters and values 36. A null or
     * empty value is sent as an empty string; entries with a null name are skipped.
     */
    @Override
    public final void setUserProperties(List<Pair<String, String>> properties) {
        if (firebaseAnalytics == null || properties == null) {
            return;
        }
        for (Pair<String, String> property : properties) {
            String name = property.first;
            if (name == null) {
                continue;
            }
            String value = TextUtils.isEmpty(property.second) ? "" : property.second;
            name = name.replace("-", "_");
            if (name.length() > 24) {
                name = name.substring(0, 24);
            }
            if (value.length() > 36) {
                value = value.substring(0, 36);
            }
            firebaseAnalytics.setUserProperty(name, value);
        }
    }

    @Override
    public final void setListener(AdImpressionEvent event) {
        // With a mapper present and aro_firebase_linked_to_admob true in remote config,
        // impressions are dropped here when their mediation is admob or their network is
        // admob_native, ignoring case.
        if (eventMapper != null) {
            AdsPreloadManager.getInstance();
            AppRemoteConfigController remoteConfig = AppRemoteConfigController.getInstance();
            if (remoteConfig.getBoolean("aro_firebase_linked_to_admob", false)) {
                if ("admob".equalsIgnoreCase(event.mediation) ||
                        "admob_native".equalsIgnoreCase(event.network)) {
                    AdsPreloadManager.logger.debug("Firebase already link to admob and current ad is admob. Skip send ad_impression for admob mediation");
                    LOG.debug("Should not send ad revenue");
                    return;
                }
            }

        }

        // Mediation max, in any case, is reported as appLovin; any other value passes through
        // unchanged.
        String platform = "max".equalsIgnoreCase(event.mediation) ? "appLovin" : event.mediation;

        // ad_unit_name prefers the scene, then the ad unit, else null. A null value matches no
        // type in sendEvent, so it is left out of the Bundle.
        String adScene;
        if (!TextUtils.isEmpty(event.scene)) {
            adScene = event.scene;
        } else if (!TextUtils.isEmpty(event.adUnit)) {
            adScene = event.adUnit;
        } else {
            adScene = null;
        }


        FirebaseAdParams map = new FirebaseAdParams();

        map.put("ad_platform", platform);
        map.put("ad_source", event.network);
        map.put("ad_format", event.adType);
        map.put("ad_unit_name", adScene);
        map.put("value", event.revenue);
        map.put("currency", FormatUtils.defaultIfEmpty(event.currency, "USD"));
        BundleUtils.bundleToMap(map, event.extra);

        sendEvent("ad_impression", map);
    }

    @Override
    public final void doInit(Runnable callback) {
        // Uses app's context, while the DCID lookup below uses the base class's application field
        // set in init.
        firebaseAnalytics = FirebaseAnalytics.getInstance(app.getApplicationContext());
        String analysisId = ThUserTrackManager.getDCID(application);
        firebaseAnalytics.setUserId(analysisId);

        // Consent is updated 1200 ms later on the main looper. callback.run below posts the flush
        // of queued events with no delay, so those events normally go out before this update.
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> {
                    // Grants all consent types.
                    Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consent = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
                    consent.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
                    consent.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
                    consent.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
                    consent.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);
                    firebaseAnalytics.setConsent(consent);
                },
                1200
        );

        // Completion is reported synchronously, without waiting for the delayed consent update.
        callback.run();
    }

    @Override
    public final void sendEvent(String eventId, HashMap parameters) {
        // Null parameters give a null Bundle, and values of other types, including null, are left
        // out. Unlike BundleFiller, this keeps native types. Example: {value=1.5, free_trial=true}
        // becomes a double and a boolean.
        Bundle parcel;
        if (parameters != null) {
            parcel = new Bundle();
            for (Map.Entry entry : (Set<Map.Entry>) parameters.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Integer) {
                    parcel.putInt((String) entry.getKey(), (Integer) value);
                    continue;
                }
                if (value instanceof Boolean) {
                    parcel.putBoolean((String) entry.getKey(), (Boolean) value);
                    continue;
                }
                if (value instanceof Float) {
                    parcel.putFloat((String) entry.getKey(), (Float) value);
                    continue;
                }
                if (value instanceof Double) {
                    parcel.putDouble((String) entry.getKey(), (Double) value);
                    continue;
                }
                if (value instanceof Long) {
                    parcel.putLong((String) entry.getKey(), (Long) value);
                    continue;
                }
                if (value instanceof String) {
                    parcel.putString((String) entry.getKey(), (String) value);
                }
            }
        } else {
            parcel = null;
        }

        // Example: eventId "th-in-app-purchase" becomes "th_in_app_purchase", and a 45-character
        // name keeps its first 40 characters. A null id passes through as null.
        String name0;
        if (eventId == null) {
            name0 = null;
        } else if (eventId.contains("-")) {
            name0 = eventId.replace("-", "_");
        } else {
            name0 = eventId;
        }

        // Event names are limited to 40 characters
        String name1;
        if (name0 == null) {
            name1 = null;
        } else if (name0.length() > 40) {
            name1 = name0.substring(0, 40);
        } else {
            name1 = name0;
        }

        firebaseAnalytics.logEvent(name1, parcel);
    }
}
