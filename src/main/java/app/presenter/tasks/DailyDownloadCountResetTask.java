/*
 * Zeroes the stored daily download counter when the calendar day has changed since the last reset,
 * and records the new day in the same preferences; any exception is logged and swallowed.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.MainPresenter;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.media.helper.AnalyticsTracker;
import com.welvelix.common.AppContext;

public final class DailyDownloadCountResetTask implements Runnable {
    @Override
    public void run() {
        try {
            Date now = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            // Read as a number, the yyyyMMdd digits grow with every later day in the default time
            // zone, so a plain greater-than detects a new day; the stored default of 0 makes the
            // first run always reset.
            long nowDate = Long.parseLong(format.format(now));
            long lastDay = AnalyticsTracker.prefs.getLong(
                    AppContext.adUnitContext,
                    "last_downloaded_day", 0L);

            if (nowDate > lastDay) {
                MainPresenter.logger.info("reset downloaded count, count = 0");
                AnalyticsTracker.prefs.putLong(AppContext.adUnitContext,
                        "daily_download_count", 0L);
                AnalyticsTracker.prefs.putLong(AppContext.adUnitContext,
                        "last_downloaded_day", nowDate);
            }
        } catch (Exception e) {
            MainPresenter.logger.error(null, e);
        }
    }
}
