/*
 * Serves as the show callback for the news list interstitial ad. On show it keeps a per-day show
 * count in shared preferences. When the ad finishes, it hands the holder's inserted count to its
 * exposure tracker.
 */
package app.callbacks;

import android.text.format.DateUtils;

import androidx.fragment.app.FragmentActivity;

import app.ads8.AdManager;
import app.date.FuidProvider;
import app.prefs.SharedPreferencesHelper;

public final class InterstitialAdListener implements AdManager.AdShowCallback {
    public final NewsListFragment2 adHolder;
    public final FragmentActivity activity;

    public InterstitialAdListener(NewsListFragment2 adHolder, FragmentActivity activity) {
        this.adHolder = adHolder;
        this.activity = activity;
    }

    // Counts today's interstitial shows; the count starts over on a new day
    @Override
    public final void onAdShowed() {
        long now = System.currentTimeMillis();
        // Example: last show yesterday with a stored count of 3 means isToday is false, the count
        // starts from 0 and 1 is saved. Last show earlier today with a count of 3 saves 4. With no
        // stored time, the default 0 is the epoch, not today, so the first show saves 1.
        long todayCount = 0L;

        SharedPreferencesHelper prefs = FuidProvider.PREFS;
        long lastShowTime = prefs.getLong(
                activity,
                "news_list_refresh_interstitial_ads_last_show_time",
                0L
        );

        if (DateUtils.isToday(lastShowTime)) {
            todayCount = prefs.getLong(
                    activity,
                    "news_list_refresh_interstitial_ads_show_count_today",
                    0L
            );
        }

        // Both keys are written on every show, so the next call checks against this time.
        prefs.putLong(activity, "news_list_refresh_interstitial_ads_last_show_time", now);
        prefs.putLong(activity, "news_list_refresh_interstitial_ads_show_count_today", todayCount + 1L);
    }

    @Override
    public final void onFinished(boolean b) {
        // Runs the same way whatever the boolean argument is.
        adHolder.exposureTracker.show(adHolder.insertedCount);
    }
}
