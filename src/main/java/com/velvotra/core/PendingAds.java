/*
 * Queues native, full-screen native and banner ad requests made before they can be served,
 * returning a placeholder presenter to the caller at once. Each placeholder keeps its request
 * arguments and sits in one of three lists. resumePendingAds replays every queued request through
 * the Ads singleton, attaches the returned real presenter to its placeholder and empties the
 * lists. Before that, placeholders report not ready and drop show, pause and resume, and
 * destroying one removes it from the queue. Afterwards they forward every call to the real
 * presenter.
 */
package com.velvotra.core;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.ThLog;

import java.util.ArrayList;
import java.util.List;

public class PendingAds {

    private static final ThLog sDebug = ThLog.fromClass(PendingAds.class);

    /**
     * One queue per request kind, each replayed by a different Ads method in resumePendingAds.
     */
    private final List<PendingNativeAdPresenter> mPendingNativeAdPresenters = new ArrayList<>();
    private final List<PendingNativeAdPresenter> mPendingFullScreenNativeAdPresenters = new ArrayList<>();
    private final List<PendingBannerAdPresenter> mPendingBannerAdPresenters = new ArrayList<>();

    public PendingAds() {
    }

    /**
     * The callback is only stored here; it is passed to Ads.loadNativeAd when resumePendingAds
     * runs.
     */
    public Ads.NativeAdPresenter newPendingNativeAdPresenter(Ads.LoadNativeAdCallback loadCallback) {
        PendingNativeAdPresenter adPresenter = new PendingNativeAdPresenter(this, loadCallback);
        mPendingNativeAdPresenters.add(adPresenter);
        return adPresenter;
    }

    public Ads.NativeAdPresenter newPendingFullScreenNativeAdPresenter(Ads.LoadNativeAdCallback loadCallback) {
        PendingNativeAdPresenter adPresenter = new PendingNativeAdPresenter(this, loadCallback);
        mPendingFullScreenNativeAdPresenters.add(adPresenter);
        return adPresenter;
    }

    public Ads.BannerAdPresenter newPendingBannerAdPresenter(@NonNull Context context,
                                                             @NonNull ViewGroup adContainer,
                                                             @NonNull String scene, @Nullable Ads.ShowBannerAdCallback callback) {
        PendingBannerAdPresenter adPresenter = new PendingBannerAdPresenter(this, context, adContainer, scene, callback);
        mPendingBannerAdPresenters.add(adPresenter);
        return adPresenter;
    }

    /**
     * Lists are cleared after replay, so a second call does nothing for placeholders already
     * resumed. For example, two native requests and one banner queued cause two loadNativeAd calls
     * and one showBannerAd call, then all lists are empty.
     */
    public void resumePendingAds() {
        sDebug.d("==> resumePendingAds, pendingNative: " + mPendingNativeAdPresenters.size()
                + ", pendingBanner: " + mPendingBannerAdPresenters.size());

        for (PendingNativeAdPresenter nativeAdPresenter : mPendingNativeAdPresenters) {
            // The placeholder may already be held by UI code, so attaching the real presenter
            // makes that code's later calls reach the loaded ad.
            Ads.NativeAdPresenter adPresenter = Ads.getInstance().loadNativeAd(nativeAdPresenter.loadNativeAdCallback);
            nativeAdPresenter.setRealAdPresenter(adPresenter);
        }
        mPendingNativeAdPresenters.clear();

        for (PendingNativeAdPresenter nativeAdPresenter : mPendingFullScreenNativeAdPresenters) {
            Ads.NativeAdPresenter adPresenter = Ads.getInstance().loadFullScreenNativeAd(nativeAdPresenter.loadNativeAdCallback);
            nativeAdPresenter.setRealAdPresenter(adPresenter);
        }
        mPendingFullScreenNativeAdPresenters.clear();

        for (PendingBannerAdPresenter bannerAdPresenter : mPendingBannerAdPresenters) {
            Ads.BannerAdPresenter adPresenter = Ads.getInstance().showBannerAd(bannerAdPresenter.context, bannerAdPresenter.adContainer,
                    bannerAdPresenter.scene, bannerAdPresenter.callback);
            bannerAdPresenter.setRealAdPresenter(adPresenter);
        }
        mPendingBannerAdPresenters.clear();
    }

    public void removePendingNativeAdPresenter(PendingNativeAdPresenter nativeAdPresenter) {
        mPendingNativeAdPresenters.remove(nativeAdPresenter);
    }

    public void removePendingFullScreenNativeAdPresenter(PendingNativeAdPresenter nativeAdPresenter) {
        mPendingFullScreenNativeAdPresenters.remove(nativeAdPresenter);
    }

    public void removePendingBannerAdPresenter(PendingBannerAdPresenter bannerAdPresenter) {
        mPendingBannerAdPresenters.remove(bannerAdPresenter);
    }

    public static class PendingNativeAdPresenter implements Ads.NativeAdPresenter {

        /**
         * Package-private so resumePendingAds can hand the original callback to the real load.
         */
        final Ads.LoadNativeAdCallback loadNativeAdCallback;
        private final PendingAds mPendingAds;
        /**
         * Null until resumePendingAds attaches a real presenter; every delegating method checks
         * it.
         */
        private Ads.NativeAdPresenter mRealAdPresenter;
        private boolean mIsDestroyed = false;

        public PendingNativeAdPresenter(PendingAds pendingAds, Ads.LoadNativeAdCallback loadNativeAdCallback) {
            this.mPendingAds = pendingAds;
            this.loadNativeAdCallback = loadNativeAdCallback;
        }

        @Override
        public boolean isAdReady() {
            return mRealAdPresenter != null && mRealAdPresenter.isAdReady();
        }

        @Override
        public void showAd(@NonNull ViewGroup adContainer, @NonNull NativeAdViewIds nativeAdViewIds,
                           @NonNull String scene, Ads.ShowNativeAdCallback callback) {
            // Before resume the call is dropped and the callback never runs, so show only after
            // isAdReady returns true.
            if (mRealAdPresenter != null) {
                mRealAdPresenter.showAd(adContainer, nativeAdViewIds, scene, callback);
            }
        }

        @Override
        public void destroy() {
            if (mRealAdPresenter != null) {
                mRealAdPresenter.destroy();
            }
            // Both lists are cleaned here, so a placeholder destroyed before resume is never
            // replayed.
            mPendingAds.removePendingNativeAdPresenter(this);
            mPendingAds.removePendingFullScreenNativeAdPresenter(this);
            // Set even before resume, letting callers tell a discarded placeholder from one still
            // waiting.
            mIsDestroyed = true;
        }

        @Override
        public boolean isDestroyed() {
            return mIsDestroyed;
        }


        /**
         * Called by resumePendingAds after loading; the argument is whatever Ads returned.
         */
        public void setRealAdPresenter(Ads.NativeAdPresenter realAdPresenter) {
            mRealAdPresenter = realAdPresenter;
        }
    }

    public static class PendingBannerAdPresenter implements Ads.BannerAdPresenter {

        /**
         * Stored so resumePendingAds can replay showBannerAd with the same context, container,
         * scene and callback.
         */
        final Context context;
        final ViewGroup adContainer;
        final String scene;
        final Ads.ShowBannerAdCallback callback;
        private final PendingAds mPendingAds;
        private Ads.BannerAdPresenter mRealAdPresenter;

        public PendingBannerAdPresenter(@NonNull PendingAds pendingAds, @NonNull Context context,
                                        @NonNull ViewGroup adContainer, @NonNull String scene,
                                        @Nullable Ads.ShowBannerAdCallback callback) {
            this.mPendingAds = pendingAds;
            this.context = context;
            this.adContainer = adContainer;
            this.scene = scene;
            this.callback = callback;
        }

        @Override
        public void pause() {
            // A pause or resume before replay is not recorded, so the real presenter starts
            // without it.
            if (mRealAdPresenter != null) {
                mRealAdPresenter.pause();
            }
        }

        @Override
        public void resume() {
            if (mRealAdPresenter != null) {
                mRealAdPresenter.resume();
            }
        }

        @Override
        public void destroy() {
            if (mRealAdPresenter != null) {
                mRealAdPresenter.destroy();
            }
            // Removal stops a pending replay. After resume the list is already cleared, so this
            // only destroys the real presenter.
            mPendingAds.removePendingBannerAdPresenter(this);
        }

        public void setRealAdPresenter(Ads.BannerAdPresenter realAdPresenter) {
            mRealAdPresenter = realAdPresenter;
        }
    }
}
