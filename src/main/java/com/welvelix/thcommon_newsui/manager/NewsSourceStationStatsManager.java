/*
 * Gives the app one shared object that counts visits to each news source by id and reads the
 * counts back, with all storage delegated to one NewsSourceStationStatsStorage.
 */
package com.welvelix.thcommon_newsui.manager;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * One NewsSourceStationStatsStorage for the app; records each visit of a news source station.
 */
public final class NewsSourceStationStatsManager {
    public static volatile NewsSourceStationStatsManager instance;
    @NonNull
    public final NewsSourceStationStatsStorage storage;

    public NewsSourceStationStatsManager(@NonNull Context context) {
        storage = new NewsSourceStationStatsStorage(context);
    }

    /**
     * Only the first call's context builds the storage; later calls return the same instance and
     * ignore their argument.
     */
    public static NewsSourceStationStatsManager getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (NewsSourceStationStatsManager.class) {
                if (instance == null) {
                    instance = new NewsSourceStationStatsManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Adds one to the stored count for this id.
     */
    public void onSourceVisited(int sourceId) {
        storage.increase(sourceId);
    }

    public int getVisitCount(int sourceId) {
        return storage.getCount(sourceId);
    }
}
