package app.media.helper;

import android.app.Application;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * App-wide copy of the full audio list, so later group loads skip the MediaStore query; null until
 * the first load stores it.
 */
public final class ListCache {

    private static volatile ListCache instance;

    @Nullable
    private ArrayList cachedList;

    public static ListCache getInstance(Application application) {
        if (instance == null) {
            synchronized (ListCache.class) {
                if (instance == null) {
                    instance = new ListCache();
                }
            }
        }
        return instance;
    }

    /**
     * A copy of the cached list, or null when nothing is cached yet.
     */
    @Nullable
    public synchronized ArrayList get() {
        return cachedList == null ? null : new ArrayList(cachedList);
    }

    public synchronized void put(@Nullable ArrayList list) {
        cachedList = list == null ? null : new ArrayList(list);
    }
}
