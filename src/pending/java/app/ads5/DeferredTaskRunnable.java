/*
 * Runs one of two deferred actions chosen by taskType, and casts target to match. Type 0 drives
 * the app-open ad show for the landing activity held in a_2's field b. Any other value passes
 * target to ViewControllerVast.a. A taskType paired with the wrong kind of target fails with
 * ClassCastException.
 */
package app.ads5;

import com.velvotra.director.activity.BaseAppOpenLandingActivity;
import com.velvotra.director.activity.a_2;
import com.velvotra.director.activity.a_2$a;

import ads2.AdsManager;

import app.ui.DelayedActionRunnable;

import net.pubnative.lite.sdk.vpaid.vast.ViewControllerVast;

public final class DeferredTaskRunnable implements Runnable {
    public final int taskType;
    public final Object target;

    public DeferredTaskRunnable(Object target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0:
                a_2 appOpenTimer = (a_2) this.target;
                BaseAppOpenLandingActivity baseAppOpenLandingActivity = appOpenTimer.b;
                // Does nothing if the landing activity is finishing. When its flag h is set, the
                // show is cancelled and the static state z becomes ReadyToShowButViewPaused.
                if (!baseAppOpenLandingActivity.isFinishing()) {
                    if (baseAppOpenLandingActivity.h) {
                        BaseAppOpenLandingActivity.y.debug("Current activity is paused, cancel current show.");
                        BaseAppOpenLandingActivity.z = BaseAppOpenLandingActivity.c_2.ReadyToShowButViewPaused;
                    } else {
                        AdsManager instance = AdsManager.getInstance();
                        String placement = baseAppOpenLandingActivity.F4();
                        a_2$a appOpenAdCallback = new a_2$a(appOpenTimer);
                        AdsManager.SplashAds splashAds;
                        // Without an AdsManager config or a splash component, the callback's b()
                        // is called directly in place of a show.
                        if (instance.config != null && (splashAds = instance.splashAds) != null) {
                            splashAds.show(baseAppOpenLandingActivity, placement, appOpenAdCallback);
                        } else {
                            appOpenAdCallback.b();
                        }
                        // Whether or not a splash ad was shown, a DelayedActionRunnable of type 2
                        // is posted through t to run 2000 ms later.
                        baseAppOpenLandingActivity.t.postDelayed(new DelayedActionRunnable(appOpenTimer, 2), 2000L);
                    }
                }
                return;
            default:
                ViewControllerVast.a((ViewControllerVast) this.target);
                return;
        }
    }
}
