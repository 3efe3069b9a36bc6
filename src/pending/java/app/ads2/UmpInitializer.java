/*
 * Starts consent handling once RemoteConfigSnapshot posts it. It first looks in the remote
 * "UmpTest" list for an entry whose "gaid" equals AdDirector.umpStatus. Such an entry can turn on
 * the debug switch and override whether UMP runs. Without UMP, it completes the callback at once,
 * still issues a consent request and starts ad loading. With UMP, it saves a remote switch locally
 * and passes the callback, wrapped in UmpCallbackWrapper, to the consent manager.
 */
package app.ads2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.applovin.impl.ee_2;
import com.welvelix.common.ui.activity.ThemedBaseActivity;

import com.welvelix.common.remoteconfig.ThJSONArray;
import com.welvelix.common.remoteconfig.ThJSONObject;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import app.constants.HolderCallback;
import app.logging.Logger2;
import ads2.AdsManager;
import analytics.EventTracker;
import consent.ConsentCompleteCallback;
import consent.UmpConsentManager;

public final class UmpInitializer implements Runnable {
    public final ThemedBaseActivity activity;
    public final ConsentCompleteCallback callback;

    public UmpInitializer(ThemedBaseActivity activity, ConsentCompleteCallback callback) {
        super();
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Logger2 logger;
        AdFlags testFlags;
        // The labeled block yields the matching entry's flags through break lookup. Every other
        // path falls through and sets testFlags to null: a null or empty id, a missing array, or
        // no matching entry.
        lookup: {
            logger = AdDirector.logger;
            String gaid = AdDirector.umpStatus;
            if (gaid != null) {
                if (!TextUtils.isEmpty(gaid)) {
                    ThJSONArray array = AppRemoteConfigController.getInstance().getJsonArray("ads", "UmpTest", null);
                    if (array != null) {

                        for (int i = 0; i < array.length(); ++i) {
                            ThJSONObject object = array.getJSONObject(i);
                            if (object != null && gaid.equals(object.getString("gaid"))) {
                                // The first matching entry wins. shown carries "debug_eea_enabled"
                                // (default false), and loaded carries "ump_enabled" (default
                                // true).
                                testFlags = new AdFlags();
                                testFlags.shown = object.getBoolean("debug_eea_enabled", false);
                                testFlags.loaded = object.getBoolean("ump_enabled", true);
                                break lookup;
                            }
                        }
                    }
                }
            } else {
                logger.debug("Gaid is null, don't get ump test data");
            }

            testFlags = null;
        }

        // The debug switch is on only for a matching entry with debug_eea_enabled true; otherwise
        // it is set back to false.
        UmpConsentManager.debugEnabled = testFlags != null && testFlags.shown;
        ThemedBaseActivity activity = this.activity;
        // A matching test entry replaces the result of a_2.d.
        boolean umpEnabled = testFlags != null ? testFlags.loaded : com.moloco.sdk.acm.db.a_2.d(activity);
        ConsentCompleteCallback completeCallback = this.callback;
        if (!umpEnabled) {
            // Both callback methods run back to back, in the same order the wrapper path uses,
            // before the consent request below is made.
            logger.debug("umpEnabled not enabled, just call callback.onNetworkRequestComplete and callback.onComplete");
            if (completeCallback != null) {
                completeCallback.onNetworkRequestComplete();
                completeCallback.onComplete();
            }

            ActivityHolder holder = new ActivityHolder(activity);
            UmpConsentManager.requestUmp(activity, new ee_2(holder, 2), new HolderCallback(holder, 1));
            AdsManager.getInstance().setHeldActivity(activity);
            AdsManager.getInstance().startLoading();
        } else {
            // The remote switch defaults to true. It is written with apply, so the value is saved
            // asynchronously.
            boolean lastConsentEnabled = AppRemoteConfigController.getInstance().getBoolean("ads", "UmpUseLastConsentStatusEnabled", true);
            SharedPreferences sharedPreferences = activity.getSharedPreferences("th_ump_config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences == null ? null : sharedPreferences.edit();
            if (editor != null) {
                editor.putBoolean("use_last_consent_status_enabled", lastConsentEnabled);
                editor.apply();
            }

            // A status of 1 at this point sends the start event here and also turns on the
            // completion report in the wrapper.
            boolean useLastConsent = UmpConsentManager.mapConsentStatus(activity) == 1;
            if (useLastConsent) {
                EventTracker.getInstance().trackEvent("th_ump_request_start", null);
            }
            UmpCallbackWrapper wrapper = new UmpCallbackWrapper(completeCallback, activity, useLastConsent);
            UmpConsentManager.handleUmp(activity, wrapper);
        }
    }
}
