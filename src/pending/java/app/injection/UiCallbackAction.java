/*
 * Runs one of several UI callbacks picked by type. Type 0 tells the detect callback to pause, type
 * 1 completes an init listener, type 2 clears a zoom flag, type 3 decides whether an app-open
 * landing activity can show an ad now, and any other type positions a subtitle view at the bottom
 * when needed.
 */
package app.injection;

import ads.AdmobAdapter;
import ads.InitWaitTimer;

import ads2.InitListener;

import app.logging.Logger2;

import bench.ad.Ad2;
import com.velvotra.core.model.AdType;
import bench.ad.ProviderRegistry;
import bench.ad.ShowPolicy;

import com.velvotra.director.activity.BaseAppOpenLandingActivity;
import com.ironsource.hl_2;
import com.selsarel.main.ui.activity.PreviewImageActivity;
import com.welvelix.thvideoplayer.ui.view.SubtitleTextView;

public final class UiCallbackAction implements Runnable {
    public final int type;
    public final Object target;

    /**
     * The timer argument is not stored; this constructor always builds type 1 around the listener.
     */
    public UiCallbackAction(InitWaitTimer timer, InitListener delegate) {
        this.type = 1;
        this.target = delegate;
    }

    @Override
    public final void run() {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                DetectCallback callback = ((MediaDetector.MediaJsBridge) target).owner.callback;
                if (callback != null) {
                    MediaDetector.logger.debug("loginSuccess");
                    callback.onPause();
                    return;
                }
                return;
            case 1:
                InitListener waiter = (InitListener) target;
                Logger2 adLogger = AdmobAdapter.logger;
                waiter.onComplete();
                return;
            case 2:
                ((PreviewImageActivity.ZoomToggleGesture) target).owner.isZooming = false;
                return;
            case 3:
                BaseAppOpenLandingActivity baseAppOpenLandingActivity = (BaseAppOpenLandingActivity) target;
                Logger2 activityLogger = BaseAppOpenLandingActivity.logger;
                // A finishing activity ends the check with no state change; a paused one records
                // ReadyToShowBenchAdsButViewPaused in the static showState and stops.
                if (baseAppOpenLandingActivity.isFinishing()) {
                    return;
                }
                if (baseAppOpenLandingActivity.isPaused) {
                    BaseAppOpenLandingActivity.logger.debug("Current activity is paused, cancel current show.");
                    BaseAppOpenLandingActivity.showState = BaseAppOpenLandingActivity.ShowState.ReadyToShowBenchAdsButViewPaused;
                    return;
                }
                Ad2 ad = ProviderRegistry.getInstance().findAd(AdType.AppOpen, ShowPolicy.POLICY_VELVOTRA_NO_ADS);
                // A found ad is handed to AppOpenRunnable on the UI thread; with no ad, hl_2 is
                // posted to the activity's handler instead.
                if (ad != null) {
                    baseAppOpenLandingActivity.runOnUiThread(new AppOpenRunnable(1, baseAppOpenLandingActivity, ad));
                    return;
                } else {
                    baseAppOpenLandingActivity.handler.post(new hl_2(baseAppOpenLandingActivity, 1));
                    return;
                }
            default:
                SubtitleTextView subtitleTextView = (SubtitleTextView) target;
                Logger2 subtitleLogger = SubtitleTextView.logger;
                subtitleTextView.initPositionAtBottomIfNeeded();
                return;
        }
    }

    /**
     * Any type other than 0 to 3 reaches the default branch, so the target must then be a
     * SubtitleTextView.
     */
    public UiCallbackAction(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
