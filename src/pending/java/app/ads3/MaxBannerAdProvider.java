/*
 * Creates MAX banner ads on request. createPresenter checks config, unit id, load policy and scene
 * policy; if any check fails it notifies onAdFailed and returns null. On success it builds a
 * MaxAdView and returns a handle for pause, resume and destroy. It then posts a BannerShowTask to
 * the container to attach, size and load the view.
 */
package app.ads3;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.ads.MaxAdView;

import java.util.UUID;

import com.velvotra.core.AdsConfig;
import ads2.AdsManager;
import ads2.AdsManager.ShowAdListener;
import com.velvotra.core.model.AdType;
import app.ads2.AdDirector;
import app.logging.Logger2;

@SuppressWarnings("FieldCanBeLocal")
public final class MaxBannerAdProvider implements AdsManager.BannerAdFactory {

    public static final Logger2 LOG = new Logger2("MaxBannerAdProvider");
    public final Context context;
    public final AdsManager adManager;
    // ==================== impression_id ====================
    public String impressionId = UUID.randomUUID().toString();

    public MaxBannerAdProvider(Context context) {
        this.context = context.getApplicationContext();
        adManager = AdsManager.getInstance();
    }

    @Override
    public AdsManager.BannerAdPresenter createPresenter(@NonNull Context context, @NonNull ViewGroup container, @NonNull String scene, @Nullable ShowAdListener callback) {
        AdsManager adManager = this.adManager;
        AdsConfig config = adManager.config;
        if (config == null) {
            if (callback != null) callback.onAdFailed();
            return null;
        }

        // 1. 判断配置
        String bannerAdUnitId = config.bannerAdUnitId;
        // Check AdUnit
        if (TextUtils.isEmpty(bannerAdUnitId)) {
            LOG.info("BannerAdUnitId is empty, do not load");
            if (callback != null) callback.onAdFailed();
            return null;
        }

        // 判断当前模式是否需要加载展示
        // Check Should Load
        if (!adManager.adLoader.shouldLoad()) {
            LOG.info("Skip showAd, should not load");
            if (callback != null) callback.onAdFailed();
            return null;
        }

        // The scene policy is checked only after shouldLoad passes; either refusal gives the
        // caller onAdFailed and a null presenter.
        if (!AdDirector.shouldShowAd(adManager.adLoader.policy, AdType.Banner, scene)) {
            LOG.info("Skip showAd, should not show");
            if (callback != null) callback.onAdFailed();
            return null;
        }

        // 2.创建 MaxAdView
        @SuppressWarnings("all")
        MaxAdView adView = new MaxAdView(bannerAdUnitId, context);
        MaxBannerAdHandle handle = new MaxBannerAdHandle(scene, adView);

        // 3.监听 Container
        container.post(new BannerShowTask(this, adView, scene, callback, container, context));
        return handle;
    }

    /**
     * Each method logs with the scene and forwards to the single MaxAdView's refresh or destroy
     * call.
     */
    public static final class MaxBannerAdHandle implements AdsManager.BannerAdPresenter {
        public final String scene;
        public final MaxAdView adView;

        public MaxBannerAdHandle(String scene, MaxAdView adView) {
            this.scene = scene;
            this.adView = adView;
        }

        @Override
        public void pause() {
            LOG.info("==> pause, scene: " + scene);
            // Set before stopAutoRefresh, so the parameter is already present when the refresh is
            // stopped.
            adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            adView.stopAutoRefresh();
        }

        @Override
        public void resume() {
            LOG.info("==> resume, scene: " + scene);
            adView.startAutoRefresh();
        }

        @Override
        public void destroy() {
            LOG.info("==> destroy, scene: " + scene);
            adView.destroy();
        }
    }
}
