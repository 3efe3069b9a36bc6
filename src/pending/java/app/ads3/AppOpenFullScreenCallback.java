/*
 * Relays AdMob full-screen events for one AppOpenAd to an AppOpenShowListener. A dismissal, a show
 * failure and a successful show each clear the loader's admobAd first, so the holder stops
 * offering an ad that has already been used or has failed. Clicks are forwarded. Impressions are
 * only logged.
 */
package app.ads3;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * 为 App Open 广告创建的展示回调
 */
public final class AppOpenFullScreenCallback extends FullScreenContentCallback {

    public final AppOpenShowListener showListener;
    public final AppOpenAd appOpenAd;
    public final AppOpenAdManager.AdmobAppOpenAdLoader holder;

    public AppOpenFullScreenCallback(AppOpenAdManager.AdmobAppOpenAdLoader holder, AppOpenShowListener showListener, AppOpenAd appOpenAd) {
        this.holder = holder;
        this.showListener = showListener;
        this.appOpenAd = appOpenAd;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        holder.admobAd = null;
        showListener.onAdClosed();
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        AppOpenAdManager.AdmobAppOpenAdLoader.LOG.error("==> onAdFailedToShowFullScreenContent, errCode: " + adError.getCode()
                + ", msg: " + adError.getMessage(), null);
        holder.admobAd = null;
        showListener.onAdFailedToShow();
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        AppOpenAdManager.AdmobAppOpenAdLoader.LOG.debug("==> onAdShowedFullScreenContent, adUnitId: " + appOpenAd.getAdUnitId());
        // The holder is cleared before onAdShowed runs, so code reached from that callback sees no
        // loaded ad.
        holder.admobAd = null;
        showListener.onAdShowed();
    }

    @Override
    public final void onAdClicked() {
        AppOpenAdManager.AdmobAppOpenAdLoader.LOG.debug("==> onAdClicked");
        showListener.onAdClicked();
    }

    @Override
    public final void onAdImpression() {
        AppOpenAdManager.AdmobAppOpenAdLoader.LOG.debug("==> onAdImpression");
    }

}
