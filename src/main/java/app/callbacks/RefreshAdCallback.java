/*
 * Callbacks for the news list's refresh interstitial ad. When the ad flow finishes, the fragment's
 * helper is asked to show for the current refresh count. Each shown ad updates a per-day show
 * counter kept in shared preferences.
 */
package app.callbacks;

import android.text.format.DateUtils;

import androidx.fragment.app.FragmentActivity;

import app.prefs.SharedPreferencesHelper;

import app.date.FuidProvider;

import app.ads8.AdManager;

public final class RefreshAdCallback implements AdManager.AdShowCallback {
    public final FragmentActivity activity;
    public final NewsListFragment holder;

    public RefreshAdCallback(NewsListFragment newsListFragment, FragmentActivity fragmentActivity) {
        this.holder = newsListFragment;
        this.activity = fragmentActivity;
    }

    @Override
    public final void onFinished(boolean result) {
        NewsListFragment newsListFragment = this.holder;
        newsListFragment.refreshAdHelper.show(newsListFragment.refreshCount);
    }

    @Override
    public final void onAdShowed() {
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferencesHelper sharedPreferencesHelper = FuidProvider.PREFS;
        FragmentActivity fragmentActivity = this.activity;
        // The previous timestamp has to be read before it is overwritten below. A missing value
        // defaults to 0, which is never today, so the count restarts.
        boolean isToday = DateUtils.isToday(sharedPreferencesHelper.getLong(fragmentActivity, "news_list_refresh_interstitial_ads_last_show_time", 0L));
        long showCount = 0;
        if (isToday) {
            showCount = sharedPreferencesHelper.getLong(fragmentActivity, "news_list_refresh_interstitial_ads_show_count_today", 0L);
        }
        sharedPreferencesHelper.putLong(fragmentActivity, "news_list_refresh_interstitial_ads_last_show_time", currentTimeMillis);
        // Example: last shown yesterday with a count of 3 gives 0 + 1 = 1; shown earlier today
        // with a count of 3 gives 4.
        sharedPreferencesHelper.putLong(fragmentActivity, "news_list_refresh_interstitial_ads_show_count_today", showCount + 1);
    }
}
