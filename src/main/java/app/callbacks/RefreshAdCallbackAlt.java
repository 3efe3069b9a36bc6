/*
 * Refresh interstitial callbacks bound to ForYouNewsFragment. When the ad flow finishes, its
 * adHelper shows for the current refresh index. Each shown ad bumps a per-day counter in shared
 * preferences.
 */
package app.callbacks;

import android.text.format.DateUtils;

import androidx.fragment.app.FragmentActivity;

import app.prefs.SharedPreferencesHelper;

import app.date.FuidProvider;

import app.ads8.AdManager;

public final class RefreshAdCallbackAlt implements AdManager.AdShowCallback {
    public final FragmentActivity activity;
    public final ForYouNewsFragment holder;

    public RefreshAdCallbackAlt(ForYouNewsFragment forYouNewsFragment, FragmentActivity fragmentActivity) {
        this.holder = forYouNewsFragment;
        this.activity = fragmentActivity;
    }

    @Override
    public final void onFinished(boolean result) {
        ForYouNewsFragment forYouNewsFragment = this.holder;
        forYouNewsFragment.adHelper.show(forYouNewsFragment.refreshIndex);
    }

    @Override
    public final void onAdShowed() {
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferencesHelper sharedPreferencesHelper = FuidProvider.PREFS;
        FragmentActivity fragmentActivity = this.activity;
        // Uses the same preference keys as the news list callback, so both fragments add to one
        // daily count. The old timestamp is read before it is overwritten.
        boolean isToday = DateUtils.isToday(sharedPreferencesHelper.getLong(fragmentActivity, "news_list_refresh_interstitial_ads_last_show_time", 0L));
        long showCount = 0;
        if (isToday) {
            showCount = sharedPreferencesHelper.getLong(fragmentActivity, "news_list_refresh_interstitial_ads_show_count_today", 0L);
        }
        sharedPreferencesHelper.putLong(fragmentActivity, "news_list_refresh_interstitial_ads_last_show_time", currentTimeMillis);
        // Example: a stored time from an earlier day resets the count, so 5 becomes 0 + 1 = 1; a
        // time from today turns 5 into 6.
        sharedPreferencesHelper.putLong(fragmentActivity, "news_list_refresh_interstitial_ads_show_count_today", showCount + 1);
    }
}
