/*
 * Lets Glide load a favicon for any model that exposes an id. The factory builds a loader that
 * opens a bookmark store and a recommendation store. Each request gets a fetcher that shares those
 * two stores. HistoryEntry models read a fav_icon blob from the online_recommendation table by id,
 * and other models ask the bookmark store by id. Stored bytes are returned directly. Without them,
 * a MediaFileInfo path or HistoryEntry url is reduced to its host, and FavIconController supplies
 * the icon for that host. Every path ends in exactly one onDataReady or onLoadFailed call.
 */
package app.video.thumbnail;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import app.database.BookmarkDao;
import app.database.OnlineRecommendationDao;

import app.media.HistoryEntry;
import app.media.MediaFileInfo;

import com.selsarel.main.business.FavIconController;

import app.util2.FormatUtils;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import com.bumptech.glide.signature.ObjectKey;

import com.welvelix.common.AppContext;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public final class OnlineFavIconLoader implements ModelLoader<OnlineFavIconLoader.IdModel, InputStream> {

    /**
     * Both stores are created once per loader and shared by every fetcher it builds.
     */
    public final BookmarkDao dbHelper;
    public final OnlineRecommendationDao bitmapCache;

    public OnlineFavIconLoader(Context context) {
        this.dbHelper = new BookmarkDao(context);
        this.bitmapCache = new OnlineRecommendationDao(context);
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull IdModel model, int width, int height, @NonNull Options options) {
        return new LoadData<>(new ObjectKey(model.getClass().getName() + "://bitmapBytes/" + model.getId()), new OnlineFavIconFetcher(dbHelper, bitmapCache, model));
    }

    @Override
    public boolean handles(@NonNull IdModel model) {
        // Every IdModel is accepted, and loadData decides whether an icon can be found.
        return true;
    }

    /**
     * The id is the lookup value for both stores and part of the cache key.
     */
    public interface IdModel {

        long getId();
    }

    /**
     * Returns bytes already in memory or a stream opened by a helper. A stream opened by the helper
     * is kept so cleanup can close it, and cancel does nothing.
     */
    public static final class OnlineFavIconFetcher implements DataFetcher<InputStream> {
        @NonNull
        public final BookmarkDao dbHelper;
        @NonNull
        public final OnlineRecommendationDao bitmapCache;
        @NonNull
        public final IdModel model;
        @Nullable
        private InputStream stream;

        public OnlineFavIconFetcher(BookmarkDao dbHelper, OnlineRecommendationDao bitmapCache, IdModel model) {
            this.dbHelper = dbHelper;
            this.bitmapCache = bitmapCache;
            this.model = model;
        }

        @Override
        public void cleanup() {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
                // Cleared after closing so a second cleanup call does nothing.
                stream = null;
            }
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
            byte[] bytes = null;
            // HistoryEntry is checked first, and its own id field is used rather than getId for
            // the table lookup.
            if (model instanceof HistoryEntry) {
                long id = ((HistoryEntry) model).id;
                SQLiteDatabase db = bitmapCache.database.getReadableDatabase();
                // try-with-resources closes the cursor even if reading the blob throws.
                try (Cursor cursor = db.query("online_recommendation",
                        new String[]{"fav_icon"},
                        "_id=?",
                        new String[]{String.valueOf(id)}, null, null, null)) {
                    // Only the first row is read; no row or a null fav_icon leaves bytes null and
                    // sends the request to the host lookup.
                    if (cursor != null && cursor.moveToFirst()) {
                        // Throws if the query result lacks the fav_icon column, instead of
                        // returning -1.
                        int index = cursor.getColumnIndexOrThrow("fav_icon");
                        if (!cursor.isNull(index)) {
                            bytes = cursor.getBlob(index);
                        }
                    }
                }
            } else {
                // Every model that is not a HistoryEntry, MediaFileInfo included, is looked up
                // here by getId.
                bytes = dbHelper.getFavIconById(model.getId());
            }
            // The byte array stream is not kept in stream, since it holds no system resource that
            // cleanup must close.
            if (bytes != null) {
                callback.onDataReady(new ByteArrayInputStream(bytes));
                return;
            }
            // Only these two model types carry an address from which to derive a host; other
            // models fail below.
            if (model instanceof MediaFileInfo || model instanceof HistoryEntry) {
                // MediaFileInfo supplies its path and HistoryEntry its url; both are then reduced
                // to a host.
                String url = model instanceof MediaFileInfo ? ((MediaFileInfo) model).path : ((HistoryEntry) model).url;
                String host = FormatUtils.getHost2(url);
                // An empty or null host skips the lookup and falls through to the common failure.
                if (!TextUtils.isEmpty(host)) {
                    try {
                        stream = FavIconController.getFavIconInputStream(AppContext.context, host);
                        // Returns right after handing over the stream so the final failure is not
                        // also reported.
                        callback.onDataReady(stream);
                        return;
                    } catch (FileNotFoundException e) {
                        // The FileNotFoundException is replaced by a generic message, so the host
                        // that was tried is not included in the failure.
                        callback.onLoadFailed(new IllegalStateException("Unable to get fav icon"));
                        return;
                    }
                }
            }
            // Reached when no bytes were stored and no host could be derived from the model.
            callback.onLoadFailed(new IllegalStateException("Unable to get fav icon"));
        }
    }

    public static final class OnlineFavIconLoaderFactory implements ModelLoaderFactory<IdModel, InputStream> {
        public final Context context;

        public OnlineFavIconLoaderFactory(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public ModelLoader<IdModel, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // A new loader opens new store objects each time build is called, using the Context
            // kept by this factory.
            return new OnlineFavIconLoader(context);
        }

        @Override
        public void teardown() {
        }
    }
}
