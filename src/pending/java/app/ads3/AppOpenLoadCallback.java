/*
 * Receives the AdMob load result for the app-open loader. On success it stores the ad and its load
 * time in the holder before telling AppOpenLoadListener, so the ad is in place when the listener
 * runs. On failure it logs the code and message and reports the failure, leaving holder.admobAd as
 * it was.
 */
package app.ads3;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * 为 App Open 广告创建的加载回调
 */
public final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {

    public final AppOpenAdManager.AdmobAppOpenAdLoader holder;
    public final AppOpenLoadListener loadListener;

    public AppOpenLoadCallback(AppOpenAdManager.AdmobAppOpenAdLoader holder, AppOpenLoadListener loadListener) {
        this.holder = holder;
        this.loadListener = loadListener;
    }

    @Override
    public final void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
        AppOpenAdManager.AdmobAppOpenAdLoader.LOG.debug("==> onAdLoaded");
        holder.admobAd = appOpenAd;
        // elapsedRealtime counts from boot and is unaffected by wall-clock changes, so later age
        // checks stay consistent.
        holder.loadedTime = SystemClock.elapsedRealtime();
        loadListener.onAdLoaded2();
    }

    @Override
    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        AppOpenAdManager.AdmobAppOpenAdLoader.LOG.error("==> onAdLoadFailed, errCode: " + loadAdError.getCode()
                + ", msg: " + loadAdError.getMessage(), null);
        loadListener.onAdLoadFailed();
    }
}
