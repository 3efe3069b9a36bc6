/*
 * Decides whether a banner may be shown for a scene and, if so, creates an AdView and schedules
 * its load. showBanner checks in order that a config exists, that an ad unit id is found
 * (scene-specific first, then the default), that the network is available, and that AdDirector's
 * show gate allows it. Any failed check calls onShowFailed on the listener when one is given and
 * returns null. On success it returns an AdmobBannerAd handle at once, while BannerLoadTask runs
 * later from the parent's message queue. The handle forwards destroy, pause and resume to the
 * AdView.
 */
package ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdView;

import java.util.Map;
import java.util.UUID;

import app.ads2.AdDirector;
import com.velvotra.core.model.AdType;
import com.velvotra.core.AdsConfig;
import ads2.AdsManager;
import app.logging.Logger2;

public final class AdmobBannerAdProvider implements AdsManager.BannerAdFactory {
    public static final Logger2 LOG = new Logger2("AdmobBannerAdProvider");
    public final AdsManager adManager;
    public final Context appContext;

    /**
     * Id reported by banner events until the first successful load, where
     * AdmobBannerAdListener.onAdLoaded assigns a new one.
     */
    public String loadId = UUID.randomUUID().toString();

    public AdmobBannerAdProvider(@NonNull Context context) {
        // The application context is kept so the provider does not hold on to an Activity.
        this.appContext = context.getApplicationContext();
        this.adManager = AdsManager.getInstance();
    }

    @Override
    public AdsManager.BannerAdPresenter showBanner(@NonNull Context context, @NonNull ViewGroup parent,
                                                   @NonNull String scene, @Nullable AdsManager.ShowAdListener listener) {
        // With no config yet, the show fails at once; the listener is notified only when one is
        // passed.
        AdsConfig config = adManager.config;
        if (config == null) {
            if (listener != null) {
                listener.onShowFailed();
            }
            return null;
        }


        // Example: a scene mapped to an empty string falls through to bannerAdUnitId exactly like
        // an unmapped scene; if the default is empty as well, the show fails below.
        String adUnitId = null;
        Map<String, String> sceneToAdUnitMap = config.bannerAdSceneToAdUnit;
        if (sceneToAdUnitMap != null && sceneToAdUnitMap.containsKey(scene)) {
            adUnitId = sceneToAdUnitMap.get(scene);
        }
        if (TextUtils.isEmpty(adUnitId)) {
            adUnitId = config.bannerAdUnitId;
        }

        if (TextUtils.isEmpty(adUnitId)) {
            LOG.debug("BannerAdUnitId is empty, do not load");
            if (listener != null) {
                listener.onShowFailed();
            }
            return null;
        }

        boolean isNetworkAvailable = adManager.adLoader.isNetworkAvailable();
        if (!isNetworkAvailable) {
            LOG.debug("Skip showAd, should not load");
            if (listener != null) {
                listener.onShowFailed();
            }
            return null;
        }

        boolean shouldShowAd = AdDirector.shouldShowAd(
                adManager.adLoader.context, AdType.Banner, scene);
        if (!shouldShowAd) {
            LOG.debug("Skip showAd, should not show");
            if (listener != null) {
                listener.onShowFailed();
            }
            return null;
        }

        // The AdView is built with the caller's context, not appContext.
        AdView adView = new AdView(context);
        AdmobBannerAd presenter = new AdmobBannerAd(scene, adView);
        // Posting defers the load to a later pass of the parent's message queue, so the load
        // starts only after the caller already holds the returned presenter.
        parent.post(new BannerLoadTask(this, adView, adUnitId,
                parent, context, scene, listener));
        return presenter;
    }

    /**
     * Handle returned to the caller; each call goes straight to the AdView and logs the scene.
     */
    public static final class AdmobBannerAd implements AdsManager.BannerAdPresenter {
        public final String scene;
        public final AdView adView;

        public AdmobBannerAd(String scene, AdView adView) {
            this.scene = scene;
            this.adView = adView;
        }

        @Override
        public void destroy() {
            LOG.debug("==> destroy, scene: " + scene);
            adView.destroy();
        }

        @Override
        public void pause() {
            LOG.debug("==> pause, scene: " + scene);
            adView.pause();
        }

        @Override
        public void resume() {
            LOG.debug("==> resume, scene: " + scene);
            adView.resume();
        }
    }

}
