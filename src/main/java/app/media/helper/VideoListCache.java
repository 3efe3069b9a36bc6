package app.media.helper;

import android.app.Application;

import java.util.ArrayList;

/**
 * App-wide copy of the "all videos" list together with the sort type it was built with; readers
 * copy it under the lock and use it only when the sort type still matches.
 */
public final class VideoListCache {

    private static volatile VideoListCache instance;

    public final Object lock = new Object();
    public ArrayList cachedList;
    public int cachedSortType;

    public static VideoListCache getInstance(Application application) {
        if (instance == null) {
            synchronized (VideoListCache.class) {
                if (instance == null) {
                    instance = new VideoListCache();
                }
            }
        }
        return instance;
    }
}
