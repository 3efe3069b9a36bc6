/*
 * Turns ad lifecycle callbacks from an Ads instance into tracker events. setup must run first: it
 * stores the application context, creates an AdRevenueReporter and registers a listener with the
 * Ads object, and that listener reads the mediation name from the same Ads object for every event.
 * Scene, no-show, click and close callbacks each send one event tagged with mediation, scene, ad
 * format and a fixed version number, while revenue callbacks go to the reporter, which passes them
 * to each revenue delegate.
 */
package com.velvotra.events;

import android.content.Context;

import androidx.annotation.NonNull;

import com.velvotra.core.Ads;
import com.velvotra.core.AdsListener;
import com.velvotra.core.model.AdType;
import com.welvelix.common.ThLog;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.track.model.AdRevenue;

public class AdEvents {
    /**
     * Shared parameter name under which the events here send the fixed value 10600.
     */
    public static final String AD_EVENT_PARAMETER_TINY_VERSION = "velvotra_version";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static AdEvents gInstance;
    private static final ThLog gDebug = ThLog.createCommonLogger(AdEvents.class.getSimpleName());

    private Ads mAds;
    private Context mAppContext;
    private AdRevenueReporter mAdRevenueReporter;

    public static AdEvents getInstance() {
        if (gInstance == null) {
            synchronized (AdEvents.class) {
                if (gInstance == null) {
                    gInstance = new AdEvents();
                }
            }
        }
        return gInstance;
    }

    private AdEvents() {
    }

    public void setup(@NonNull Context context, @NonNull Ads ads) {
        // The application context is stored instead of the passed one, so the singleton does not
        // hold on to an activity context.
        mAppContext = context.getApplicationContext();
        mAdRevenueReporter = new AdRevenueReporter();
        mAds = ads;
        // Callbacks that arrive before this call are not seen; each call replaces the stored
        // context, reporter and Ads reference.
        mAds.addAdsListener(mAdsListener);
    }

    /**
     * Every event it sends calls mAds.getAdMediation(), so it relies on setup having stored mAds.
     */
    private final AdsListener mAdsListener = new AdsListener() {

        @Override
        public void onAdNotShow(@NonNull AdType adType, @NonNull String sceneName, String reason) {
            // String.valueOf turns a null reason into the text "null", so the reason parameter is
            // always present.
            EasyTracker.getInstance().sendEvent("th_ad_no_impression",
                    new EasyTracker.EventParamBuilder()
                            .add("mediation", mAds.getAdMediation().getName())
                            .add("scene", sceneName)
                            .add("adunit_format", adType.getName())
                            .add("reason", String.valueOf(reason))
                            .add(AD_EVENT_PARAMETER_TINY_VERSION, 10600).build());
        }

        @Override
        public void onAdEnterScene(@NonNull AdType adType, @NonNull String sceneName) {
            EasyTracker.getInstance().sendEvent("th_ad_enter_scene",
                    new EasyTracker.EventParamBuilder()
                            .add("mediation", mAds.getAdMediation().getName())
                            .add("scene", sceneName)
                            .add("adunit_format", adType.getName())
                            .add(AD_EVENT_PARAMETER_TINY_VERSION, 10600).build());
        }

        @Override
        public void onAdClicked(@NonNull AdType adType, @NonNull String sceneName, @NonNull String impressionId) {
            EasyTracker.getInstance().sendEvent("th_ad_click",
                    new EasyTracker.EventParamBuilder()
                            .add("impression_id", impressionId)
                            .add("mediation", mAds.getAdMediation().getName())
                            .add("scene", sceneName)
                            .add("adunit_format", adType.getName())
                            .add(AD_EVENT_PARAMETER_TINY_VERSION, 10600).build());
        }

        @Override
        public void onAdClosed(@NonNull AdType adType, @NonNull String sceneName, @NonNull String impressionId) {
            EasyTracker.getInstance().sendEvent("th_ad_close",
                    new EasyTracker.EventParamBuilder()
                            .add("impression_id", impressionId)
                            .add("mediation", mAds.getAdMediation().getName())
                            .add("scene", sceneName)
                            .add("adunit_format", adType.getName())
                            .add(AD_EVENT_PARAMETER_TINY_VERSION, 10600).build());
        }

        @Override
        public void onAdRevenue(@NonNull AdRevenue adRevenue) {
            // Revenue goes through the reporter rather than straight to the tracker, so the
            // accumulating delegates see every amount.
            mAdRevenueReporter.report(mAppContext, adRevenue);
        }

    };

    /**
     * Returns false only when the remote flag aro_firebase_linked_to_admob is on and the ad came
     * from AdMob mediation or the admob_native network, both compared ignoring case; for example
     * mediation "AdMob" with the flag on gives false, and the same ad with the flag off gives
     * true.
     */
    public boolean shouldSendAroToFirebase(@NonNull AdRevenue adRevenue) {
        if (AppRemoteConfigController.getInstance()
                .getBoolean("aro_firebase_linked_to_admob", false)) {
            if ("admob".equalsIgnoreCase(adRevenue.mediation)
                    || "admob_native".equalsIgnoreCase(adRevenue.network)) {
                gDebug.d("Firebase already link to admob and current ad is admob. Skip send ad_impression for admob mediation");
                return false;
            }
        }

        return true;
    }
}
