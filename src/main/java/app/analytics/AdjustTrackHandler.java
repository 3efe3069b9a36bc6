/*
 * Sends analytics to the Adjust SDK. Init first fetches the Firebase app instance id; its listener
 * then starts Adjust on the main thread and runs the base class's completion callback, which
 * flushes queued events. Generic events go through sendEvent, which maps each id to an Adjust
 * event token and attaches revenue when a Double "value" is present. Purchases become a
 * th_in_app_purchase event through that same path, while ad impressions go to Adjust's ad revenue
 * API directly. Purchase lists, order restores and user properties are ignored.
 */
package app.analytics;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.logging.Logger2;
import app.util2.BundleUtils;
import app.util2.FormatUtils;
import ads.revenue.AdImpressionEvent;
import com.welvelix.common.track.handler.TrackHandlerParamCallback;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AdjustTrackHandler extends BaseTrackHandler {
    public static final Logger2 LOG = new Logger2("AdjustTrackHandler");
    /**
     * Main-looper handler that FirebaseUserIdListener posts the Adjust setup onto.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Maps internal event ids to Adjust event tokens; an empty or null result means the event is
     * not sent.
     */
    public final TrackHandlerParamCallback eventMapper;
    /**
     * True selects the sandbox environment with debug logging, and false selects production with
     * warning-level logs, as applied in FirebaseUserIdListener.
     */
    public final boolean enabled;
    /**
     * App token passed to AdjustConfig when the SDK is started.
     */
    public final String eventKey = "YOUR_ADJUST_APP_TOKEN";

    public AdjustTrackHandler(boolean enabled, TrackHandlerParamCallback eventMapper) {
        this.enabled = enabled;
        this.eventMapper = eventMapper;
    }

    @Override
    public final void doInit(Runnable callback) {
        LOG.debug("==> doInit");

        // Wraps the base completion callback so the listener can run it once Adjust is started.
        // Init stays incomplete until then, so tracked events keep queuing.
        InitRequest pending = new InitRequest(this, callback);

        LOG.debug("==> getFirebaseUserId");
        // The id lookup is asynchronous; its result, or null on failure, goes to
        // FirebaseUserIdListener.
        FirebaseAnalytics.getInstance(application)
                .getAppInstanceId()
                .addOnCompleteListener(new FirebaseUserIdListener(this, pending));

        // Registered right away, without waiting for the id lookup, so Adjust hears later activity
        // pauses and resumes.
        application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    @Override
    public final void trackPurchases(ArrayList purchases) {
    }

    @Override
    public final void trackOrderRestore(String orderId) {

    }

    /**
     * Adjust has no user properties, so they are not sent there.
     */
    @Override
    public final void setUserProperties(List<Pair<String, String>> properties) {
    }

    @Override
    public final void trackRevenue(PurchaseEvent event) {
        // Currency falls back to USD and the SKU to unknown when empty; event.extra is then passed
        // with the map to BundleUtils.bundleToMap.
        AdjustParams map = new AdjustParams();

        map.put("currency", FormatUtils.defaultIfEmpty(event.currency, "USD"));
        map.put("value", event.revenue);

        map.put("product_id", FormatUtils.defaultIfEmpty(event.skuId, "unknown"));
        map.put("iap_type", event.iapType);
        map.put("scene", event.scene);
        map.put("free_trial", event.isFreeTrial);
        map.put("discount_offer", event.isDiscountOffer);
        map.put("estimate_value", event.estimateRevenue);
        BundleUtils.bundleToMap(map, event.extra);

        // Goes straight to sendEvent rather than trackEvent, so it bypasses the pre-init queue.
        // Only the value and currency keys affect what Adjust receives; the other keys are not
        // attached to the Adjust event.
        sendEvent("th_in_app_purchase", map);
    }

    @Override
    public final void setListener(AdImpressionEvent event) {
        // Any mediation other than exactly "max" (case-sensitive) is reported with the admob_sdk
        // source.
        String source = "max".equals(event.mediation) ? "applovin_max_sdk" : "admob_sdk";
        AdjustAdRevenue adj = new AdjustAdRevenue(source);
        // An empty or null currency is sent as USD.
        adj.setRevenue(event.revenue, TextUtils.isEmpty(event.currency) ? "USD" : event.currency);
        adj.setAdRevenueNetwork(event.network);
        adj.setAdRevenueUnit(event.adUnit);
        adj.setAdRevenuePlacement(event.placement);

        Adjust.trackAdRevenue(adj);
    }

    @Override
    public final void sendEvent(String eventId, HashMap parameters) {
        // If the mapper returns an empty or null token for an id, the event is logged and dropped.
        String eventToken = eventMapper.getEventName(eventId);
        if (TextUtils.isEmpty(eventToken)) {
            LOG.debug("No need to send this event, eventId: " + eventId);
            return;
        }

        AdjustEvent event = new AdjustEvent(eventToken);
        // Revenue is attached only when value is a boxed Double. An Integer or Float value is
        // ignored, and in that case the currency key is never read. Example: value 2.99 with
        // currency "" is sent as 2.99 USD.
        Double revenue = null;
        if (parameters != null && parameters.containsKey("value")) {
            Object value = parameters.get("value");
            if (value instanceof Double) {
                revenue = (Double) value;
            }
        }
        if (revenue != null) {
            String currency = null;
            if (parameters != null && parameters.containsKey("currency")) {
                Object value = parameters.get("currency");
                if (value instanceof String) {
                    currency = (String) value;
                }
            }
            event.setRevenue(revenue, TextUtils.isEmpty(currency) ? "USD" : currency);
        }

        LOG.debug("Send event, eventId: " + eventId);
        Adjust.trackEvent(event);
    }
}
