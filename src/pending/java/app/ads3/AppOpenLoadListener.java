/*
 * Applies app-open load outcomes to AppOpenAdManager. A failure logs the retry count, zeroes
 * loadStartTime and hands retryHelper.schedule a NewsSearchCallback wrapping this listener. A
 * success resets retryHelper, stamps lastShownTime with the current elapsedRealtime, zeroes
 * loadStartTime, notifies every registered AdsEventListener, and stops loadTrace when it is set.
 */
package app.ads3;

import android.os.SystemClock;

import com.welvelix.thcommon_newsui.ui.activity.NewsSearchCallback;

import ads2.AdsEventListener;
import ads2.AdsListenerRegistry;

import java.util.ArrayList;

public final class AppOpenLoadListener {
    public final AppOpenAdManager manager;

    public AppOpenLoadListener(AppOpenAdManager manager) {
        this.manager = manager;
    }

    public final void onAdLoadFailed() {
        AppOpenAdManager.log.error("==> onAdLoadFailed, retried: " + manager.retryHelper.retryCount, null);
        manager.loadStartTime = 0L;
        manager.retryHelper.schedule(new NewsSearchCallback(this));
    }

    public final void onAdLoaded2() {
        AppOpenAdManager.log.debug("==> onAdLoaded");
        manager.retryHelper.reset();
        manager.lastShownTime = SystemClock.elapsedRealtime();
        manager.loadStartTime = 0L;

        ArrayList listeners = AdsListenerRegistry.INSTANCE.listeners;
        for (int i = 0, size = listeners.size(); i < size; i++) {
            ((AdsEventListener) listeners.get(i)).onAdLoaded();
        }

        if (manager.loadTrace != null) {
            manager.loadTrace.stop();
        }
    }

}
