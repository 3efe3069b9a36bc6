package com.welvelix.thcommon_newsui.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashMap;

import analytics.EventTracker;
import app.logging.Logger2;

/**
 * Reports the news reading actions that earn points (a comment posted, a favorite saved, three
 * news details read in one day) as analytics events, with whether an interstitial was shown.
 */
public final class NewsPointsManager {
    public static final Logger2 logger = new Logger2("NewsPointsManager");

    public enum PointsEvent {
        COMMENT_POSTED, FAVORITE_SAVED, READ_THREE_NEWS_DETAIL
    }

    private NewsPointsManager() {
    }

    public static void reportEvent(@NonNull Context context, @NonNull PointsEvent event, boolean adShown) {
        logger.debug("reportEvent, event = " + event + ", adShown = " + adShown);
        HashMap<String, Object> params = new HashMap<>();
        params.put("event", event.name());
        params.put("ad_shown", adShown);
        EventTracker.getInstance().trackEvent("news_points_event", params);
    }
}
