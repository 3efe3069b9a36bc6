/*
 * Runs one of two deferred actions chosen by kind. Kind 0 hands a URL to the bridge owner's
 * background loader, and any other kind shows an app-open ad on a landing activity.
 */
package app.injection;

import com.velvotra.director.activity.BaseAppOpenLandingActivity;

import bench.ad.Ad2;
import bench.callback.AppOpenShowCallback;

public final class AppOpenRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public AppOpenRunnable(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MediaDetector.MediaJsBridge jsBridge = (MediaDetector.MediaJsBridge) this.target;
                String arg = (String) this.arg;
                // arg must be the URL string, and the second argument to enqueueUrl is always null
                // here.
                jsBridge.owner.bgLoader.enqueueUrl(arg, null);
                break;
            }
            default: {
                BaseAppOpenLandingActivity activity = (BaseAppOpenLandingActivity) this.target;
                Ad2 ad = (Ad2) this.arg;
                // The activity is passed to the ad, asked for its scene, and wrapped in the show
                // callback, so target must be a BaseAppOpenLandingActivity.
                ad.show(activity, activity.getScene(), new AppOpenShowCallback(activity));
                break;
            }
        }
    }
}
