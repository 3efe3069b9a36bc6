package bench.callback;

import com.velvotra.core.Ads;
import com.velvotra.core.model.AdType;
import com.velvotra.director.activity.BaseAppOpenLandingActivity;

import bench.ad.ShowListener;

/**
 * Show listener for an app-open ad shown by a landing activity: each outcome runs the activity's
 * matching action, and a failed show is tracked as not shown.
 */
public final class AppOpenShowCallback implements ShowListener {
    public final BaseAppOpenLandingActivity activity;

    public AppOpenShowCallback(BaseAppOpenLandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShowed() {
        activity.actionWhenAdShowed();
    }

    @Override
    public final void onShowFailed() {
        activity.actionWhenFailedToShowAds();
        Ads.getInstance().notShowAds(AdType.AppOpen, activity.getScene(), "failed_to_show");
    }

    @Override
    public final void onAdClosed() {
        activity.actionWhenAdClosed();
    }
}
