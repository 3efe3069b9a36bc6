/*
 * Wraps a consent completion callback. Each event is first forwarded to the wrapped callback, then
 * analytics events are recorded and ad loading is started. onNetworkRequestComplete picks which
 * start event to send and marks it in a static flag on AdDirector. onComplete sends the matching
 * complete event and clears that flag. The pairing therefore relies on onNetworkRequestComplete
 * running before onComplete.
 */
package app.ads2;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.welvelix.common.ui.activity.ThemedBaseActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import ads2.AdsManager;
import analytics.EventTracker;
import app.analytics.AdClickListener;
import app.logging.Logger2;
import consent.ConsentCompleteCallback;
import consent.UmpConsentManager;

public final class UmpCallbackWrapper implements ConsentCompleteCallback {
    public final ConsentCompleteCallback delegate;
    public final ThemedBaseActivity activity;
    /**
     * Set by UmpInitializer when the consent status was 1 at request start; it controls whether
     * the request-complete report is sent.
     */
    public final boolean reportEnabled;

    public UmpCallbackWrapper(ConsentCompleteCallback delegate, ThemedBaseActivity activity, boolean reportEnabled) {
        super();
        this.delegate = delegate;
        this.activity = activity;
        this.reportEnabled = reportEnabled;
    }

    @Override
    public final void onNetworkRequestComplete() {
        AdDirector.logger.debug("handleUmp onNetworkRequestComplete");
        if (delegate != null) {
            delegate.onNetworkRequestComplete();
        }
        if (reportEnabled) {
            // The report says "fail" when the status is still 1 after the request, and "success"
            // for any other value.
            boolean success = UmpConsentManager.mapConsentStatus(activity) != 1;
            Map<String, Object> extra = new HashMap<>();
            String result = success ? "success" : "fail";
            extra.put("result", result);
            EventTracker.getInstance().trackEvent("th_ump_request_complete", extra);
        }
        ThemedBaseActivity activity = this.activity;
        boolean debug = UmpConsentManager.debugEnabled;
        ConsentInformation info = UserMessagingPlatform.getConsentInformation(activity);
        // When ads cannot yet be requested, the first-handle path is taken. Otherwise only status
        // 3 marks an update. Any other status sets neither flag and sends no start event.
        if (!info.canRequestAds()) {
            EventTracker.getInstance().trackEvent("th_ump_first_handle_start", AdDirector.buildConsentInfo(activity));
            AdDirector.adsLoaded = true;
        } else {
            boolean needChange = UmpConsentManager.mapConsentStatus(activity) == 3;
            if (needChange) {
                AdDirector.adsEnabledFlag = true;
                EventTracker.getInstance().trackEvent("th_ump_update_handle_start", AdDirector.buildConsentInfo(activity));
            }
        }
    }

    @Override
    public final void onComplete() {
        AdDirector.logger.debug("handleUmp onComplete");
        if (delegate != null) {
            delegate.onComplete();
        }
        // On the consent path, loading starts here. UmpInitializer starts loading directly when
        // UMP is not enabled.
        AdsManager.getInstance().setHeldActivity(activity);
        AdsManager.getInstance().startLoading();
        // Each flag is reset after its event is sent, so a second onComplete sends no duplicate
        // complete events.
        if (AdDirector.adsLoaded) {
            EventTracker.getInstance().trackEvent("th_ump_first_handle_complete", AdDirector.buildConsentInfo(activity));
            AdDirector.adsLoaded = false;
        }
        if (AdDirector.adsEnabledFlag) {
            EventTracker.getInstance().trackEvent("th_ump_update_handle_complete", AdDirector.buildConsentInfo(activity));
            AdDirector.adsEnabledFlag = false;
        }
        // Every registered lifecycle listener is cleared once consent finishes. The copy-on-write
        // list lets this loop run while listeners are added or removed elsewhere.
        for (AdClickListener listener : (CopyOnWriteArrayList<AdClickListener>) EventTracker.getInstance().lifecycleListeners) {
            listener.clear();
        }
        Logger2 logger = AdDirector.logger;
    }
}
