/*
 * Reacts to the news refresh interstitial on FollowNewsFragment. When the ad flow finishes, the
 * refresh tip shows the pending count. Each shown ad updates a per-day show counter in
 * preferences, together with the last show time.
 */
package app.callbacks;

import android.text.format.DateUtils;

import androidx.fragment.app.FragmentActivity;

import app.ads8.AdManager;
import app.date.FuidProvider;
import app.prefs.SharedPreferencesHelper;

/**
 * 关注新闻页面插页广告回调。
 * 广告结束后显示刷新提示，广告展示后更新当天的展示计数。
 */
public final class InterstitialAdCallback implements AdManager.AdShowCallback {
    public final FollowNewsFragment presenter;
    public final FragmentActivity activity;

    public InterstitialAdCallback(FollowNewsFragment presenter, FragmentActivity activity) {
        this.presenter = presenter;
        this.activity = activity;
    }

    @Override
    public void onFinished(boolean skipped) {
        // This runs whether or not the ad was skipped.
        presenter.refreshTipHelper.show(presenter.pendingRefreshCount);
    }

    @Override
    public void onAdShowed() {
        long now = System.currentTimeMillis();
        SharedPreferencesHelper prefs = FuidProvider.PREFS;
        long count = 0;
        // The stored count carries on only if the last show was today; otherwise it restarts. For
        // example, three shows yesterday lead to a stored count of 1 after the first show today.
        if (DateUtils.isToday(prefs.getLong(activity,
                "news_list_refresh_interstitial_ads_last_show_time", 0L))) {
            count = prefs.getLong(activity,
                    "news_list_refresh_interstitial_ads_show_count_today", 0L);
        }
        prefs.putLong(activity, "news_list_refresh_interstitial_ads_last_show_time", now);
        prefs.putLong(activity, "news_list_refresh_interstitial_ads_show_count_today", count + 1);
    }
}
