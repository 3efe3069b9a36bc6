/*
 * Relays show outcomes for one app-open scene to an optional ShowAdCallback and to the
 * AdsListenerRegistry listeners. Each listener gets a fresh AdInfo built from scene and adUnitId.
 * A failed show and a close both call manager.doLoadAd, so another ad is requested after each
 * ends.
 */
package app.ads3;

import android.os.Bundle;

import com.velvotra.director.activity.DirectorActivity.ShowAdCallback;

import admodel.AdInfo;
import com.velvotra.core.model.AdType;
import ads2.AdsEventListener;
import ads2.AdsListenerRegistry;

import java.util.ArrayList;

public final class AppOpenShowListener {

    public final AppOpenAdManager manager;
    public final String scene;
    /**
     * Despite its name, this holds the caller's ShowAdCallback. It may be null, and each method
     * checks it before use.
     */
    public final ShowAdCallback adType;
    public final String adUnitId;
    public final Bundle extras;

    public AppOpenShowListener(AppOpenAdManager manager, String scene,
                               ShowAdCallback adType, String adUnitId, Bundle extras) {
        this.manager = manager;
        this.scene = scene;
        this.adType = adType;
        this.adUnitId = adUnitId;
        this.extras = extras;
    }

    public final void onAdFailedToShow() {
        AppOpenAdManager.log.error("==> onAdFailedToShow, scene: " + scene, null);
        if (adType != null) {
            adType.onAdFailedToShow();
        }
        // A failed show reaches the caller's callback and triggers a reload, but registry
        // listeners are not notified.
        manager.doLoadAd();
    }

    public final void onAdShowed() {
        AppOpenAdManager.log.debug("==> onAdShowed, scene: " + scene);
        if (adType != null) {
            adType.onAdShowed();
        }

        ArrayList listeners = AdsListenerRegistry.INSTANCE.listeners;
        for (int i = 0, size = listeners.size(); i < size; i++) {
            ((AdsEventListener) listeners.get(i)).onAdStarted(AdType.AppOpen, new AdInfo(scene, adUnitId));
        }
    }

    public final void onAdClosed() {
        AppOpenAdManager.log.debug("==> onAdClosed, scene: " + scene);
        if (adType != null) {
            adType.onAdClosed();
        }

        // The reload is requested after the caller's callback and before registry listeners
        // receive onAdClosed.
        manager.doLoadAd();

        ArrayList listeners = AdsListenerRegistry.INSTANCE.listeners;
        for (int i = 0, size = listeners.size(); i < size; i++) {
            ((AdsEventListener) listeners.get(i)).onAdClosed(AdType.AppOpen, new AdInfo(scene, adUnitId));
        }
    }

    public final void onAdClicked() {
        AppOpenAdManager.log.debug("==> onAdClicked, scene: " + scene);
        ArrayList listeners = AdsListenerRegistry.INSTANCE.listeners;
        for (int i = 0, size = listeners.size(); i < size; i++) {
            ((AdsEventListener) listeners.get(i)).onAdError(AdType.AppOpen, new AdInfo(scene, adUnitId));
        }
    }
}
