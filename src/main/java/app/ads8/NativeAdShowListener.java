/*
 * Handles the result of showing a native ad on the news summary screen. A successful show does
 * nothing beyond touching the helper. A failed show inflates the daily-forecast placeholder layout
 * into the placeholder container, which WeatherNativeAdLoadedListener emptied just before it asked
 * for the ad to be shown.
 */
package app.ads8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welvelix.thcommon_newsui.ui.activity.NewsActivityHelper;
import com.welvelix.thcommon_newsui.ui.activity.NewsSummaryActivity;

import ads2.AdsManager;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class NativeAdShowListener implements AdsManager.AdShowCallback {

    public final NewsNativeAdHelper helper;

    public final FrameLayout adContainer;

    public final NewsSummaryActivity activity;

    public final LinearLayout placeholderContainer;

    public NativeAdShowListener(FrameLayout adContainer, LinearLayout placeholderContainer,
                                NewsActivityHelper summaryHost, NewsSummaryActivity activity,
                                NewsNativeAdHelper helper) {
        this.helper = helper;
        this.adContainer = adContainer;
        this.activity = activity;
        this.placeholderContainer = placeholderContainer;
    }

    @Override
    public void onAdShowed() {
        helper.getClass(); // null check on helper
    }

    @Override
    public void onAdFailedToShow() {
        NewsNativeAdHelper.LOG.debug("onAdFailedToShow enter");
        helper.getClass(); // null check on helper

        // The placeholder is inflated against the container but with attachToRoot false, so
        // addView below attaches it exactly once with match-parent width and wrap-content height.
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        LinearLayout placeholderContainer = this.placeholderContainer;
        View placeholderView = layoutInflater.inflate(R.layout.wu_view_ads_native_weather_daily_forecast_placeholder, placeholderContainer, false);
        placeholderContainer.addView(placeholderView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
