/*
 * Runs when a native ad has loaded and decides whether to show it on the news summary screen. It
 * stops if the helper's activity is destroyed, if the helper has no ready presenter, or if the pro
 * checker's isCastSupported returns true. Otherwise it reveals the ad container, empties the
 * placeholder container and shows the ad there with the daily-forecast layout. The result goes to
 * a NativeAdShowListener built from the same views and helper.
 */
package app.ads8;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;

import com.welvelix.thcommon_newsui.ui.activity.NewsActivityHelper;
import com.welvelix.thcommon_newsui.ui.activity.NewsSummaryActivity;

import ads2.AdSize;
import ads2.AdsManager;
import app.news.AppRouter;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class WeatherNativeAdLoadedListener implements AdsManager.NativeAdLoadedListener {

    public final NewsNativeAdHelper helper;

    public final NewsActivityHelper summaryHost;

    public final NewsSummaryActivity activity;

    public final FrameLayout adContainer;

    public final LinearLayout placeholderContainer;

    public WeatherNativeAdLoadedListener(FrameLayout adContainer, LinearLayout placeholderContainer,
                                         NewsActivityHelper summaryHost, NewsSummaryActivity activity,
                                         NewsNativeAdHelper helper) {
        this.helper = helper;
        this.summaryHost = summaryHost;
        this.activity = activity;
        this.adContainer = adContainer;
        this.placeholderContainer = placeholderContainer;
    }

    @Override
    public void onNativeAdLoaded() {
        // A load can finish after the screen is gone; showing into a destroyed activity's views is
        // skipped here.
        if (helper.activity.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            NewsNativeAdHelper.LOG.debug("Not Show NativeAd: LifecycleOwner is destroyed");
            return;
        }
        AdsManager.NativeAdPresenter adPresenter = helper.nativeAd;
        // A null presenter means none was assigned yet or the lifecycle observer already destroyed
        // and cleared it.
        if (adPresenter == null || !adPresenter.isAdReady()) {
            NewsNativeAdHelper.LOG.debug("Not Show NativeAd: adPresenter is null or not ready");
            return;
        }
        if (AppRouter.getProChecker().isCastSupported()) {
            NewsNativeAdHelper.LOG.debug("Not Show NativeAd: user is pro");
            return;
        }

        adContainer.setVisibility(View.VISIBLE);
        // Any earlier content is removed so the ad, or on failure the placeholder that
        // NativeAdShowListener adds, ends up as the container's only child.
        placeholderContainer.removeAllViews();

        AdSize nativeAdSize = new AdSize(R.layout.wu_view_ads_native_weather_daily_forecast);
        String location = "N_NewsSummery";
        // The ad is rendered into the placeholder container, not into adContainer, which is only
        // made visible.
        helper.nativeAd.showAd(placeholderContainer, nativeAdSize, location,
                new NativeAdShowListener(adContainer, placeholderContainer, summaryHost, activity, helper));
    }
}
