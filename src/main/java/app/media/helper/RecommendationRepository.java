package app.media.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

import app.database.OnlineRecommendationDao;
import app.logging.Logger2;
import app.media.HistoryEntry;

/**
 * App-wide store of the online recommendations shown on the browser home page: the
 * online_recommendation rows plus a cached copy of their list.
 */
public final class RecommendationRepository {

    public static final Logger2 logger = Logger2.create(RecommendationRepository.class);

    private static volatile RecommendationRepository instance;

    public final OnlineRecommendationDao dao;
    public final BookmarkListCache cache = new BookmarkListCache();

    // Counts finished saves; guarded by cache.lock.
    private long saveCount;

    /**
     * Outcome of saving a recommendation; ADDED and UPDATED are the successful ones.
     */
    public enum SaveResult {
        ADDED,
        UPDATED,
        INVALID
    }

    private RecommendationRepository(Context context) {
        this.dao = new OnlineRecommendationDao(context.getApplicationContext());
    }

    public static RecommendationRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (RecommendationRepository.class) {
                if (instance == null) {
                    instance = new RecommendationRepository(context);
                }
            }
        }
        return instance;
    }

    /**
     * Trims the url and gives a scheme-less one "https://"; null stays null.
     */
    public static String normalizeUrl(String url) {
        if (url == null) return null;
        String trimmed = url.trim();
        if (trimmed.isEmpty() || trimmed.contains("://")) return trimmed;
        return "https://" + trimmed;
    }

    /**
     * Drops the cached list, so the next getItems reads the table again.
     */
    public final void trimCache() {
        cache.invalidate();
    }

    /**
     * A copy of the recommendations, most visited first; read from the table when not cached.
     */
    public final ArrayList getItems() {
        ArrayList cached = cache.getCachedCopy();
        if (cached != null) return cached;
        long seen;
        synchronized (cache.lock) {
            seen = saveCount;
        }
        ArrayList all = dao.getAll();
        synchronized (cache.lock) {
            if (seen == saveCount) {
                cache.cachedList = all;
                cache.cacheValid = true;
            }
        }
        return BookmarkListCache.copyList(all);
    }

    /**
     * Saves the url under the title (the url itself when the title is empty). A url already
     * stored gets the new title; a new one is put first in the list.
     */
    public final SaveResult save(String title, String url) {
        String normalized = normalizeUrl(url);
        if (TextUtils.isEmpty(normalized) || TextUtils.isEmpty(Uri.parse(normalized).getHost())) {
            return SaveResult.INVALID;
        }
        String name = TextUtils.isEmpty(title) ? normalized : title.trim();
        long now = System.currentTimeMillis();
        SQLiteDatabase db = dao.database.getWritableDatabase();
        SaveResult result;
        HistoryEntry existing = dao.getByUrl(normalized);
        if (existing != null) {
            ContentValues values = new ContentValues();
            values.put("title", name);
            int affected = db.update("online_recommendation", values, "_id=?", new String[]{String.valueOf(existing.id)});
            result = affected > 0 ? SaveResult.UPDATED : SaveResult.INVALID;
        } else {
            HistoryEntry entry = new HistoryEntry();
            entry.url = normalized;
            entry.title = name;
            entry.createTimeUtc = now;
            entry.lastVisitTimeUtc = now;
            // The list is ordered by visit count, so one above the highest puts it first.
            entry.visitCount = dao.getMaxVisitCount() + 1;
            long id = db.insert("online_recommendation", null, OnlineRecommendationDao.toContentValues(entry, null));
            result = id >= 0 ? SaveResult.ADDED : SaveResult.INVALID;
        }
        synchronized (cache.lock) {
            saveCount++;
        }
        cache.invalidate();
        return result;
    }
}
