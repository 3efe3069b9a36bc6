/*
 * Forwards tracking to the Adjust SDK as a BaseTrackHandler subclass that never waits for UMP, so
 * setup starts as soon as init is called. doInit first asks Firebase Analytics for the app
 * instance id. Back on the main thread, it configures Adjust with the app token, environment, log
 * level and global callback parameters, starts the SDK and runs the completion runnable so the
 * base class replays queued events. An event is sent only when the callback maps its id to a
 * non-empty Adjust token.
 */
package com.welvelix.common.track.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.welvelix.common.ActivityLifecycleCallbacksAdapter;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThUserTrackManager;
import com.welvelix.common.track.constants.ThTrackEventId;
import com.welvelix.common.track.constants.ThTrackEventParamKey;
import com.welvelix.common.track.model.AdRevenue;
import com.welvelix.common.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AdjustTrackHandler extends BaseTrackHandler {

    private static final ThLog gDebug = ThLog.createCommonLogger("AdjustTrackHandler");
    private final String mAppToken;
    private final boolean mSandboxEnabled;
    private final boolean mDebugLogEnabled;
    private final TrackHandlerParamCallback mCallback;
    /**
     * Used to post the Firebase result to the main thread, so the Adjust setup in doInit runs
     * there.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public AdjustTrackHandler(String appToken, boolean sandboxEnabled, boolean debugLogEnabled, TrackHandlerParamCallback callback) {
        super();
        mAppToken = appToken;
        mSandboxEnabled = sandboxEnabled;
        mDebugLogEnabled = debugLogEnabled;
        mCallback = callback;
    }

    @Override
    public void doInit(final Runnable initCompleteCallback) {
        gDebug.d("==> doInit");

        getFirebaseUserId(firebaseUserId -> {
            gDebug.d("Got firebaseUserId, firebaseUser: " + firebaseUserId);

            AdjustConfig config = new AdjustConfig(getApplication(), mAppToken,
                    mSandboxEnabled ? "sandbox" : "production");
            config.setLogLevel(mDebugLogEnabled ? LogLevel.DEBUG : LogLevel.WARN);

            // dcid is always attached; the Firebase id is attached only when the lookup returned
            // one.
            Adjust.addGlobalCallbackParameter("dcid", ThUserTrackManager.getDCID(getApplication()));

            if (firebaseUserId != null) {
                Adjust.addGlobalCallbackParameter("firebase_user_id", firebaseUserId);
            }

            Adjust.initSdk(config);

            if (initCompleteCallback != null) {
                initCompleteCallback.run();
            }
        });

        // The lifecycle hooks are registered at once, without waiting for the Firebase lookup, so
        // onResume and onPause can reach Adjust before initSdk has run.
        getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                Adjust.onResume();
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                Adjust.onPause();
            }
        });
    }

    @Override
    public boolean shouldDelayInitUntilUmpReady() {
        return false;
    }

    private void getFirebaseUserId(@NonNull final FirebaseUserIdCallback callback) {
        gDebug.d("==> getFirebaseUserId");

        FirebaseAnalytics
                .getInstance(getApplication())
                .getAppInstanceId()
                .addOnCompleteListener(task -> {
                    // A failed task gives null and its exception is not looked at; Adjust is still
                    // set up, only without firebase_user_id.
                    String firebaseUser = task.isSuccessful() ? task.getResult() : null;
                    gDebug.d("Firebase userid: " + firebaseUser);
                    mHandler.post(() -> callback.onComplete(firebaseUser));
                });
    }

    @Override
    public void doSendEvent(@NonNull String eventId, @Nullable Map<String, Object> params) {
        // mCallback decides which events reach Adjust: a null or empty token means the event is
        // dropped here.
        String adjustEventToken = mCallback.getEventName(eventId);
        if (TextUtils.isEmpty(adjustEventToken)) {
            gDebug.d("No need to send this event, eventId: " + eventId);
            return;
        }
        AdjustEvent event = new AdjustEvent(adjustEventToken);
        // Revenue is set only when value holds a boxed Double. A value of 1.99 with no currency
        // sends 1.99 USD, while an Integer 2 sends the event with no revenue.
        @Nullable Double price = getDouble(params, "value");
        if (price != null) {
            @Nullable String currency = getString(params, ThTrackEventParamKey.CURRENCY);
            event.setRevenue(price, TextUtils.isEmpty(currency) ? "USD" : currency);
        }

        gDebug.d("Send event, eventId: " + eventId);

        Adjust.trackEvent(event);
    }

    @Override
    public void trackAdRevenue(AdRevenue adRevenue) {
        // Objects.equals is null-safe: only the mediation max maps to applovin_max_sdk, and
        // anything else, null included, maps to admob_sdk.
        String sourceName = Objects.equals(adRevenue.mediation, "max") ? "applovin_max_sdk" : "admob_sdk";
        AdjustAdRevenue totalRevenue = new AdjustAdRevenue(sourceName);
        // A null or empty currency is reported as USD.
        totalRevenue.setRevenue(adRevenue.revenue, TextUtils.isEmpty(adRevenue.currency) ? "USD" : adRevenue.currency);
        totalRevenue.setAdRevenueNetwork(adRevenue.network);
        totalRevenue.setAdRevenueUnit(adRevenue.adUnit);
        totalRevenue.setAdRevenuePlacement(adRevenue.placement);
        Adjust.trackAdRevenue(totalRevenue);
    }

    @Override
    public void setUserProperties(List<Pair<String, String>> pairs) {
        // NOOP
    }

    public interface FirebaseUserIdCallback {
        void onComplete(@Nullable String firebaseUserId);
    }

    @Override
    public void trackAdClick(String adFormatName) {
        // NOOP
    }

    @Override
    public void trackInAppPurchase(IAPRevenueData iapRevenueData) {
        // doSendEvent is called directly, so this skips the pre-init queue and reaches
        // Adjust.trackEvent even before initSdk.
        doSendEvent(ThTrackEventId.TH_IN_APP_PURCHASE, new HashMap<String, Object>() {{
            put(ThTrackEventParamKey.CURRENCY, StringUtils.nonNullString(iapRevenueData.currency, "USD"));
            // Stored under value, the key doSendEvent reads as revenue, so the purchase carries
            // revenue only when this boxes to a Double.
            put("value", iapRevenueData.revenue);
            put("product_id", StringUtils.nonNullString(iapRevenueData.skuId, "unknown"));
            put("iap_type", iapRevenueData.iapType);
            put("scene", iapRevenueData.scene);
            put("free_trial", iapRevenueData.isFreeTrial);
            put("discount_offer", iapRevenueData.isFreeTrial);
            put("estimate_value", iapRevenueData.estimateRevenue);
        }});
    }
}
