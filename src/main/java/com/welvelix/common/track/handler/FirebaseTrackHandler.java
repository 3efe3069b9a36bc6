/*
 * Sends events, user properties, ad impressions and purchases to Firebase Analytics. doInit
 * creates the FirebaseAnalytics instance that setUserProperties and doSendEvent use, so both need
 * init to have run first. Event names and user property keys have hyphens turned into underscores,
 * and names, keys and values are cut to 40, 24 and 36 characters. Purchases go straight to
 * doSendEvent as th_in_app_purchase, while ad revenue is sent as Firebase's ad impression event
 * through the shared EasyTracker instance.
 */
package com.welvelix.common.track.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThUserTrackManager;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.track.model.AdRevenue;
import com.welvelix.common.util.StringUtils;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FirebaseTrackHandler extends BaseTrackHandler {

    private static final ThLog gDebug = ThLog.createCommonLogger("FirebaseTrackHandler");
    private final Context mContext;
    private final ParamCallback mParamCallback;
    /**
     * Set only in doInit and null until then.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    public FirebaseTrackHandler(Context context, @Nullable ParamCallback paramCallback) {
        mContext = context;
        mParamCallback = paramCallback;
    }

    @Override
    public void setUserProperties(List<Pair<String, String>> properties) {
        if (properties == null || properties.isEmpty()) {
            return;
        }
        for (int i = 0; i < properties.size(); i++) {
            Pair<String, String> pair = properties.get(i);
            String key = pair.first;
            String value = pair.second;
            // A null or empty value is sent as an empty string, while a null key skips the pair.
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
            if (key != null) {
                // Example: the key "favorite-ad-network-after-trial" (31 chars) becomes
                // "favorite_ad_network_afte" after the hyphen swap and the 24 character cut.
                key = normalizeName(key);
                key = truncateEnd(key, 24);
                value = truncateEnd(value, 36);
                mFirebaseAnalytics.setUserProperty(key, value);
            }
        }
    }

    @Override
    public boolean shouldDelayInitUntilUmpReady() {
        return false;
    }

    @Override
    public void doInit(@NonNull Runnable initialedCallback) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext.getApplicationContext());
        // The user id is set before any event is sent.
        mFirebaseAnalytics.setUserId(ThUserTrackManager.getDCID(getApplication()));
        // Grant all consent types after a 1.2 second delay, only where UMP asks for no consent;
        // elsewhere the answer given on the consent form stands.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // The status is read when the delay ends, not when doInit runs.
            if (UserMessagingPlatform.getConsentInformation(mContext).getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                return;
            }
            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> map = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
            map.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            map.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            map.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
            map.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);
            mFirebaseAnalytics.setConsent(map);
        }, 1200L);
        // Runs at once, before the delayed consent step, so init counts as done without waiting
        // for it.
        initialedCallback.run();
    }

    @Override
    public void doSendEvent(String eventId, Map<String, Object> parameters) {
        // Values of types other than the six handled ones, and null values, are left out of the
        // Bundle; a null map sends the event with a null Bundle.
        Bundle bundle = null;
        if (parameters != null) {
            bundle = new Bundle();
            Set<Map.Entry<String, Object>> set = parameters.entrySet();
            for (Map.Entry<String, Object> entry : set) {
                Object object = entry.getValue();
                if (object instanceof Integer) {
                    bundle.putInt(entry.getKey(), (Integer) object);
                } else if (object instanceof Boolean) {
                    bundle.putBoolean(entry.getKey(), (Boolean) object);
                } else if (object instanceof Float) {
                    bundle.putFloat(entry.getKey(), (Float) object);
                } else if (object instanceof Double) {
                    bundle.putDouble(entry.getKey(), (Double) object);
                } else if (object instanceof Long) {
                    bundle.putLong(entry.getKey(), (Long) object);
                } else if (object instanceof String) {
                    bundle.putString(entry.getKey(), (String) object);
                }
            }
        }

        // Example: "ad-load-failed" is logged as "ad_load_failed"; names longer than 40 characters
        // are cut.
        eventId = normalizeName(eventId);
        eventId = truncateEnd(eventId, 40);
        mFirebaseAnalytics.logEvent(eventId, bundle);
    }

    @Override
    public void trackInAppPurchase(IAPRevenueData inAppPurchaseData) {
        // An anonymous HashMap subclass filled in its initializer. A null iapType or scene is
        // stored as null and then dropped by doSendEvent, while currency and skuId fall back to
        // USD and unknown.
        Map<String, Object> map = new HashMap<String, Object>() {
            {
                put("currency", StringUtils.nonNullString(inAppPurchaseData.currency, "USD"));
                put("value", inAppPurchaseData.revenue);
                put("sku_id", StringUtils.nonNullString(inAppPurchaseData.skuId, "unknown"));
                put("iap_type", inAppPurchaseData.iapType);
                put("scene", inAppPurchaseData.scene);
                put("free_trial", inAppPurchaseData.isFreeTrial);
                put("discount_offer", inAppPurchaseData.isDiscountOffer);
                put("estimate_value", inAppPurchaseData.estimateRevenue);
            }
        };
        String eventId = "th_in_app_purchase";
        // Calls this handler's doSendEvent directly, so the event goes only to mFirebaseAnalytics.
        doSendEvent(eventId, map);
        gDebug.d("sendEvent, eventId: " + "th_in_app_purchase" + ", parameters: " + getParametersOutput(map));
    }

    @Override
    public void trackAdRevenue(AdRevenue adRevenue) {
        if (mParamCallback != null) {
            if (!mParamCallback.shouldSendAdRevenue(mContext, adRevenue)) {
                gDebug.d("Should not send ad revenue");
                return;
            }
        }
        String mediationName = adRevenue.mediation;
        // The MAX mediation name is reported as appLovin, matched without regard to case; other
        // names pass through unchanged.
        if ("max".equalsIgnoreCase(mediationName)) {
            mediationName = "appLovin";
        }
        String adUnitName = null;
        // The scene takes priority over the ad unit id; if both are empty, the unit name is null.
        if (!TextUtils.isEmpty(adRevenue.scene)) {
            adUnitName = adRevenue.scene;
        } else if (!TextUtils.isEmpty(adRevenue.adUnit)) {
            adUnitName = adRevenue.adUnit;
        }
        // Goes through the shared EasyTracker rather than this handler's doSendEvent.
        EasyTracker.getInstance().sendEvent(FirebaseAnalytics.Event.AD_IMPRESSION, new EasyTracker.EventParamBuilder()
                .add(FirebaseAnalytics.Param.AD_PLATFORM, mediationName)
                .add(FirebaseAnalytics.Param.AD_SOURCE, adRevenue.network)
                .add(FirebaseAnalytics.Param.AD_FORMAT, adRevenue.adType)
                .add(FirebaseAnalytics.Param.AD_UNIT_NAME, adUnitName)
                .add(FirebaseAnalytics.Param.VALUE, adRevenue.revenue)
                .add(FirebaseAnalytics.Param.CURRENCY, StringUtils.nonNullString(adRevenue.currency, "USD"))
                .build());
    }

    @Override
    public void trackAdClick(String adType) {
    }

    private String getParametersOutput(Map<String, Object> map) {
        if (map == null) {
            return "null";
        } else {
            StringBuilder builder = new StringBuilder();
            // With more than one entry the text starts on a new line, and every entry is followed
            // by a newline added in the loop's update step.
            if (map.size() > 1) {
                builder.append("\n");
            }

            String key;
            Object value;
            for (Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator(); iterator.hasNext(); builder.append("\n")) {
                Map.Entry<String, Object> entry = iterator.next();
                key = entry.getKey();
                value = entry.getValue();
                builder.append(key);
                builder.append(" => ");
                builder.append(value);
            }

            return builder.toString();
        }
    }

    private String normalizeName(String name) {
        if (name == null) {
            return null;
        } else if (name.contains("-")) {
            name = name.replace("-", "_");
        }

        return name;
    }

    /**
     * Null passes through unchanged; length is counted in UTF-16 chars.
     */
    private String truncateEnd(String text, int maxLength) {
        if (text == null) {
            return null;
        } else {
            if (text.length() > maxLength) {
                text = text.substring(0, maxLength);
            }

            return text;
        }
    }

    /**
     * When no callback is given, every ad revenue event is sent.
     */
    public interface ParamCallback {
        boolean shouldSendAdRevenue(Context context, AdRevenue adRevenue);
    }
}
