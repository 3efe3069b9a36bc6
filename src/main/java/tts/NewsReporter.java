package tts;

import androidx.annotation.NonNull;

import app.music.ui.MusicAnalytics;
import analytics.EventTracker;

/**
 * Reporter for news-related analytics events.
 */
public final class NewsReporter {

    /**
     * Log the news type analytics event.
     *
     * @param newsType the news type string to report
     */
    public static void logNewsType(@NonNull String newsType) {
        // Logged as event "ACT_ShowNewsList" with the single parameter news_type.
        MusicAnalytics.logEvent("news_type", newsType, EventTracker.getInstance(), "ACT_ShowNewsList");
    }
}
