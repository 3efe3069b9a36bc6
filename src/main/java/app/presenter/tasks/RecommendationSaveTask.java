/*
 * Edits one home-page recommendation's title and URL. When the URL is valid and unused, the edit
 * happens in place. When another entry already has that URL, the edit is saved through that entry
 * and this one is deleted. The outcome starts as INVALID and changes only on a successful write.
 * The refreshed item list is posted with the outcome through WebBrowserHomeUpdateTask in every
 * case. An in-place edit also gives the row the next order id, the current time and a newly
 * downloaded favicon when one can be fetched.
 */
package app.presenter.tasks;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.selsarel.main.ui.presenter.WebBrowserHomePresenter;

import java.io.IOException;
import java.util.ArrayList;

import com.welvelix.common.AppContext;
import app.database.OnlineRecommendationDao;
import app.download.callback.FavIconDownloader;
import app.media.HistoryEntry;
import app.media.helper.BookmarkListCache;
import app.media.helper.RecommendationRepository;
import com.selsarel.common.util.BitmapUtils;

public final class RecommendationSaveTask implements Runnable {
    public final WebBrowserHomePresenter presenter;
    public final long itemId;
    public final String title;
    public final String url;

    public RecommendationSaveTask(WebBrowserHomePresenter presenter, long itemId, String title, String url) {
        this.presenter = presenter;
        this.itemId = itemId;
        this.title = title;
        this.url = url;
    }

    @Override
    public final void run() {
        WebBrowserHomePresenter presenter = this.presenter;
        RecommendationRepository tabManager = presenter.tabManager;
        BookmarkListCache cache = tabManager.cache;
        OnlineRecommendationDao dao = tabManager.dao;
        String rawUrl = this.url;
        String url = RecommendationRepository.normalizeUrl(rawUrl);
        String rawTitle = this.title;
        // An empty title falls back to the normalized URL. A title of only spaces trims to "" and
        // then fails the check below.
        String title = TextUtils.isEmpty(rawTitle) ? url : rawTitle.trim();
        long itemId = this.itemId;
        // Kept as INVALID for a bad id, empty fields, a URL without a host or a missing row.
        RecommendationRepository.SaveResult result = RecommendationRepository.SaveResult.INVALID;
        boolean hasHost = false;
        if (itemId > 0 && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
            // A parse error is swallowed and leaves hasHost false, which ends in INVALID.
            try {
                Uri uri = Uri.parse(url);
                hasHost = !TextUtils.isEmpty(uri.getHost());
            } catch (RuntimeException e) {}

            if (hasHost) {
                HistoryEntry existing = dao.getById(itemId);
                if (existing != null) {
                    HistoryEntry other = dao.getByUrl(url);
                    // Editing an entry without changing its URL finds the entry itself, and that
                    // counts as free.
                    if (other == null || other.id == itemId) {
                        tabManager.trimCache();
                        long maxOrderId = dao.getMaxVisitCount();
                        long count = DatabaseUtils.queryNumEntries(dao.database.getWritableDatabase(), "online_recommendation");
                        // The next order id is one past the current maximum. For example, max 7
                        // gives 8. When the maximum is at or above 1000 below Long.MAX_VALUE, the
                        // row count is used as the base so the +1 cannot overflow.
                        long nextOrderId = (maxOrderId >= 9223372036854774807L ? count : maxOrderId) + 1;
                        long now = System.currentTimeMillis();
                        Bitmap favicon = null;
                        // A favicon failure is only logged. The row is still updated, with null
                        // favicon bytes.
                        try {
                            String faviconUrl = FavIconDownloader.buildFaviconUrl(url);
                            favicon = FavIconDownloader.downloadFavIcon(faviconUrl);
                        } catch (IOException | RuntimeException e) {
                            RecommendationRepository.logger.error("Download online recommendation favicon failed", e);
                        }
                        byte[] faviconBytes = favicon != null ? BitmapUtils.bitmap2Bytes(favicon) : null;
                        // The loaded entry is changed in memory and then written back whole
                        // through toContentValues.
                        existing.title = title;
                        existing.url = url;
                        existing.orderId = nextOrderId;
                        existing.visitTime = now;
                        SQLiteDatabase db = dao.database.getWritableDatabase();
                        ContentValues values = OnlineRecommendationDao.toContentValues(existing, faviconBytes);
                        String[] args = {String.valueOf(existing.id)};
                        int affected = db.update("online_recommendation", values, "_id=?", args);
                        // If no row is affected, the result stays INVALID, yet the cache is still
                        // invalidated.
                        result = affected > 0 ? RecommendationRepository.SaveResult.UPDATED : result;
                        cache.invalidate();
                    } else {
                        // Another entry already has this URL: save under it and drop this one
                        result = tabManager.save(rawTitle, url);
                        if (result == RecommendationRepository.SaveResult.ADDED
                                || result == RecommendationRepository.SaveResult.UPDATED) {
                            // This entry is deleted only after the save reports ADDED or UPDATED.
                            // A failed save keeps both entries.
                            dao.deleteById(itemId);
                            cache.invalidate();
                        }
                    }
                }
            }
        }
        // Read after any changes, and posted on every path, including INVALID.
        ArrayList items = presenter.tabManager.getItems();
        AppContext.post(new WebBrowserHomeUpdateTask(presenter, result, items));
    }
}
