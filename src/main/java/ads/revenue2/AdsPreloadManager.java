/*
 * Singleton that turns ad lifecycle callbacks into analytics events. Close, failure, load-failure
 * and error callbacks each send one event built from the ad type, scene and mediation. Paid
 * callbacks are routed through the listener list of the AdRevenueReporter held in the reporter
 * field. The context and reporter fields are public and assigned elsewhere; both must be set
 * before the first paid callback arrives.
 */
package ads.revenue2;

import android.content.Context;

import androidx.annotation.NonNull;

import ads.revenue.AdImpressionEvent;
import admodel.AdInfo;
import com.velvotra.core.Ads;
import com.velvotra.core.model.AdType;
import ads2.AdsEventListener;
import ads2.AdsManager;
import analytics.EventTracker;
import app.logging.Logger2;

import java.util.HashMap;

public final class AdsPreloadManager {
    public static final Logger2 logger = new Logger2("AdEvents");
    /**
     * Volatile so the double-checked lock in getInstance never publishes a partly built instance
     * to another thread.
     */
    public static volatile AdsPreloadManager instance;

    public static AdsPreloadManager getInstance() {
        if (instance == null) {
            synchronized (AdsPreloadManager.class) {
                if (instance == null) {
                    instance = new AdsPreloadManager();
                }
            }
        }
        return instance;
    }

    public AdsPreloadManager() {

    }

    /**
     * Neither field is set by the constructor. Code outside this class must assign them before the
     * listener below receives onAdPaid.
     */
    public Context context;
    public AdsManager adInstance;
    public AdRevenueReporter reporter;


    /**
     * Each callback builds a fresh property map and sends it right away, so callbacks share no
     * state except the reporter and context used by onAdPaid.
     */
    public final AdsEventListener listener = new AdsEventListener() {

        @Override
        public final void onAdClosed(@NonNull AdType adType, @NonNull AdInfo adInfo) {
            EventTracker tracker = EventTracker.getInstance();
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("impression_id", adInfo.impressionId);
            // Every event below takes its mediation name from the Ads mediation and carries the
            // same fixed velvotra_version.
            properties.put("mediation", Ads.getInstance().getAdMediation().getName());
            properties.put("scene", adInfo.scene);
            properties.put("adunit_format", adType.getName());
            properties.put("velvotra_version", 10600);
            tracker.trackEvent("th_ad_close", properties);
        }

        @Override
        public final void onAdFailed(@NonNull AdType adType, @NonNull String scene, String e) {
            EventTracker tracker = EventTracker.getInstance();
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("mediation", Ads.getInstance().getAdMediation().getName());
            properties.put("scene", scene);
            properties.put("adunit_format", adType.getName());
            properties.put("reason", e);
            properties.put("velvotra_version", 10600);
            tracker.trackEvent("th_ad_no_impression", properties);
        }

        @Override
        public final void onAdLoadFailed(@NonNull AdType adType, @NonNull String scene) {
            EventTracker tracker = EventTracker.getInstance();
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("mediation", Ads.getInstance().getAdMediation().getName());
            properties.put("scene", scene);
            properties.put("adunit_format", adType.getName());
            properties.put("velvotra_version", 10600);
            tracker.trackEvent("th_ad_enter_scene", properties);
        }

        @Override
        public final void onAdError(@NonNull AdType adType, @NonNull AdInfo adInfo) {
            EventTracker tracker = EventTracker.getInstance();
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("impression_id", adInfo.impressionId);
            properties.put("mediation", Ads.getInstance().getAdMediation().getName());
            properties.put("scene", adInfo.scene);
            properties.put("adunit_format", adType.getName());
            properties.put("velvotra_version", 10600);
            tracker.trackEvent("th_ad_click", properties);
        }


        @Override
        public final void onAdPaid(@NonNull AdImpressionEvent adRevenue) {
            // Reads both fields once per callback. A null reporter throws on the loop below, and a
            // null context is handed to every listener unchanged.
            AdRevenueReporter revenueReporter = reporter;
            Context appContext = context;
            AdRevenueReporter.logger.debug("report, adRevenue: " + adRevenue);
            for (AdRevenueReporter.RevenueListener revenueListener : revenueReporter.listeners) {
                revenueListener.onAdRevenue(appContext, adRevenue);
            }
        }


    };


}
