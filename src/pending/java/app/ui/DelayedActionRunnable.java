package app.ui;

import android.view.View;

import app.ads.listener.AppOpenAdCallback;
import com.velvotra.director.activity.BaseAppOpenLandingActivity;

import ads2.AdsManager;
import com.velvotra.core.model.AdType;
import consent.ConsentCompleteCallback;

/**
 * Posted task whose action is chosen by kind, and secondaryData must match it: 0 expects a View, 1
 * expects a ConsentCompleteCallback, and any other value expects an AppOpenAdCallback.
 */
public final class DelayedActionRunnable implements Runnable {

    public final int kind;
    public final Object secondaryData;

    public DelayedActionRunnable(Object secondaryData, int kind) {
        this.kind = kind;
        this.secondaryData = secondaryData;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                View view = (View) this.secondaryData;
                int i = BaseBottomSheetView.DEFAULT_STATE;
                // Fades the view in over 200 ms.
                view.animate().alpha(1.0f).setDuration(200).start();
                return;
            case 1:
                ((ConsentCompleteCallback) this.secondaryData).onNetworkRequestComplete();
                return;
            default:
                // Watchdog for the app open ad. It only acts if the state is still ShowingAds,
                // meaning no show or fail callback has arrived.
                BaseAppOpenLandingActivity baseAppOpenLandingActivity = ((AppOpenAdCallback) this.secondaryData).activity;
                if (BaseAppOpenLandingActivity.adState == BaseAppOpenLandingActivity.AdState.ShowingAds) {
                    if (!baseAppOpenLandingActivity.isFinishing()) {
                        BaseAppOpenLandingActivity.LOGGER.error("onAdShowed or onAdFailedToShow not called after 2s when try to show app open ad.", (Throwable) null);
                        // If the activity is paused, it records that the ad can be shown later
                        // instead of treating it as a failure.
                        if (baseAppOpenLandingActivity.isPaused) {
                            BaseAppOpenLandingActivity.LOGGER.info("Current activity is paused, ad shown paused");
                            BaseAppOpenLandingActivity.adState = BaseAppOpenLandingActivity.AdState.ReadyToShowButViewPaused;
                            return;
                        }
                        BaseAppOpenLandingActivity.LOGGER.info("Current activity not paused, assume ad failed to show");
                        // Treats the ad as failed and reports the "failed_to_show" event for the
                        // current scene.
                        baseAppOpenLandingActivity.handleAdFailedToShow();
                        AdsManager.getInstance().notShowAds(AdType.AppOpen, baseAppOpenLandingActivity.getAdScene(), "failed_to_show");
                    }
                }
        }
    }
}
