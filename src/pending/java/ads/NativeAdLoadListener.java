/*
 * Handles a successful native ad load for a PlaybackState2 loader: it stores the ad and loader on
 * it, resets retries and timing, notifies every registered listener and stops the load trace.
 * Then, if the NativePresenterRegistry presenter for the same full-screen flag is an
 * AdmobNativeAdPresenter, the ad is handed to that presenter. In that case the loader's copies are
 * cleared and the next load is started.
 */
package ads;

import logging.LogUtils;

import android.os.SystemClock;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;

import ads2.AdsEventListener;
import ads2.AdsListenerRegistry;
import ads2.AdsManager;
import ads2.NativePresenterRegistry;

public final class NativeAdLoadListener implements NativeAd.OnNativeAdLoadedListener {
    public final PlaybackState2 presenter;
    public final PlaybackStateValue callback;

    public NativeAdLoadListener(PlaybackState2 presenter, PlaybackStateValue callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    /**
     * google sdk 会在广告加载成功后以广告对象为参数调用。
     * @param nativeAd 原生广告对象
     */
    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        String adSourceName = SeekCallback.getAdSourceName(nativeAd.getResponseInfo());
        // The builder holds the log prefix and source name; the full-screen flag is appended and
        // logged next.
        StringBuilder builder = com.google.android.gms.measurement.internal.a_2.b(
                "==> onAdLoaded, adSourceName: ", adSourceName, ", isFullScreen: ");
        LogUtils.appendAndLog(builder, this.presenter.isFullScreen, PlaybackState2.LOG);

        // 保存广告对象与加载器
        this.presenter.nativeAd = nativeAd;
        // The callback is stored as the loader that produced this ad.
        this.presenter.nativeAdLoader = this.callback;

        // 重置重试次数
        this.presenter.retryPolicy.reset();
        // 记录广告加载成功的时间
        this.presenter.loadedTime = SystemClock.elapsedRealtime();
        // 广告开始加载时间归零
        this.presenter.loadStartTime = 0;

        ArrayList listeners = AdsListenerRegistry.INSTANCE.listeners;
        if (!listeners.isEmpty()) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                ((AdsEventListener) listeners.get(i)).onAdLoaded();
            }
        }

        if (this.presenter.loadTrace != null) {
            this.presenter.loadTrace.stop();
        }


        NativePresenterRegistry instance = NativePresenterRegistry.getInstance();
        // isFullScreen picks which registry presenter receives the ad.
        AdsManager.NativeAdPresenter presenter = instance.getPresenter(this.presenter.isFullScreen);
        if (presenter instanceof AdmobNativeAdPresenter) {
            ((AdmobNativeAdPresenter) presenter).setNativeAd(nativeAd, null, this.callback, this.presenter.isFullScreen);
            // Ownership passes to the presenter, and clearing here leaves it as the only holder;
            // when no matching presenter exists, the ad stays on this loader.
            this.presenter.nativeAd = null;
            this.presenter.nativeAdLoader = null;
            this.presenter.loadNextAd();
        }
    }
}
