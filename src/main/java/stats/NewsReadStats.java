package stats;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.date.FuidProvider;
import app.prefs.SharedPreferencesHelper;

/**
 * Today's news statistics kept in preferences (entries to the news page, detail reads, reading
 * time and reads per category), and the reading session of the news detail screen that is open.
 * "today_record_time" holds the time of the last record; when it falls on another day, the
 * counters are reset before the next record.
 */
public final class NewsReadStats {

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Start of the open reading session, 0 when none is open.
     */
    public static long readStartTime;

    /**
     * Category of the news read in the open session.
     */
    public static String readCategory;

    private NewsReadStats() {
    }

    public static boolean isSameDay(long time1, long time2) {
        synchronized (DATE_FORMAT) {
            return DATE_FORMAT.format(new Date(time1)).equals(DATE_FORMAT.format(new Date(time2)));
        }
    }

    /**
     * Clears today's counters and records the given time as today's.
     */
    public static void resetTodayRecord(Context context, long time) {
        SharedPreferencesHelper prefs = FuidProvider.PREFS;
        prefs.putInt(context, 0, "today_news_enter_count");
        prefs.putInt(context, 0, "today_news_read_count");
        prefs.putLong(context, "today_news_read_duration", 0L);
        prefs.putString(context, "today_news_read_category", null);
        prefs.putLong(context, "today_record_time", time);
    }
}
