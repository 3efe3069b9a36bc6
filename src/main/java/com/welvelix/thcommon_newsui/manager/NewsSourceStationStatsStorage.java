/*
 * Counts opens of each news source in SharedPreferences, keyed by the source id written as a
 * decimal string; increase reads the current count, adds one and saves it with apply.
 */
package com.welvelix.thcommon_newsui.manager;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.logging.Logger2;

/**
 * How often each news source station was opened, one count a source id, kept in the
 * news_source_station_stats preferences.
 */
public final class NewsSourceStationStatsStorage {
    public static final Logger2 LOG = new Logger2("NewsSourceStationStatsStorage");
    @NonNull
    public final SharedPreferences prefs;

    public NewsSourceStationStatsStorage(@NonNull Context context) {
        // The application context is used so that the preferences hold no reference to an
        // activity.
        prefs = context.getApplicationContext().getSharedPreferences("news_source_station_stats", Context.MODE_PRIVATE);
    }

    public int getCount(int sourceId) {
        // An id never seen returns 0; for example, id 7 is stored under the key "7".
        return prefs.getInt(String.valueOf(sourceId), 0);
    }

    public void increase(int sourceId) {
        int count = getCount(sourceId) + 1;
        // apply writes to disk in the background, but getCount sees the new value at once.
        prefs.edit().putInt(String.valueOf(sourceId), count).apply();
        LOG.debug("source " + sourceId + " opened " + count + " times");
    }
}
