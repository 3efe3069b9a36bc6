/*
 * Show callback for app-open ads that hands each outcome to the landing activity; a failure also
 * reports the skip to AdsManager, and a success only updates static state on the activity class.
 */
package app.ads5;

import com.velvotra.director.activity.BaseAppOpenLandingActivity;

import ads2.AdsManager;

import com.velvotra.core.model.AdType;

import app.logging.Logger2;

import bench.ad.ShowListener;

/**
 * Forwards the outcome of an app-open show to the landing activity.
 */
public final class AppOpenAdListener implements ShowListener {
    public final BaseAppOpenLandingActivity activity;

    public AppOpenAdListener(BaseAppOpenLandingActivity baseAppOpenLandingActivity) {
        this.activity = baseAppOpenLandingActivity;
    }

    @Override
    public final void onAdClosed() {
        Logger2 logger = BaseAppOpenLandingActivity.y;
        this.activity.D4();
    }

    @Override
    public final void onShowFailed() {
        Logger2 logger = BaseAppOpenLandingActivity.y;
        BaseAppOpenLandingActivity baseAppOpenLandingActivity = this.activity;
        baseAppOpenLandingActivity.E4();
        AdsManager instance = AdsManager.getInstance();
        String placement = baseAppOpenLandingActivity.F4();
        // The skip is recorded with reason failed_to_show under the placement from F4, after E4
        // has run on the activity.
        AdsManager.getInstance().notShowAds(AdType.AppOpen, placement, "failed_to_show");
    }

    @Override
    public final void onShowed() {
        BaseAppOpenLandingActivity.y.debug("App open ad showed");
        // z is static, so AdShown is set on the class, not on this listener's activity.
        BaseAppOpenLandingActivity.z = BaseAppOpenLandingActivity.c_2.AdShown;
    }
}
