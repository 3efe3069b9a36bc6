/*
 * Lets Glide load history favicons from a stored icon lookup. The factory keeps a Context and
 * builds a loader for each registry use. The loader holds the application context and gives each
 * HistoryKey a fetcher. That fetcher reads the key once at construction and asks FavIconController
 * for a stream. The stream is kept so cleanup can close it, and a missing icon is reported as a
 * load failure.
 */
package app.video.thumbnail;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import app.util2.IoUtils;

import com.selsarel.main.business.FavIconController;


import java.io.FileNotFoundException;
import java.io.InputStream;

import com.bumptech.glide.signature.ObjectKey;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/**
 * A source of fav icon of history entry from {@link FavIconController}
 */
public final class HistoryFavIconLoader implements ModelLoader<HistoryFavIconLoader.HistoryKey, InputStream> {

    public final Context context;

    public HistoryFavIconLoader(Context context) {
        // The application context is kept so the loader does not hold on to an activity passed by
        // the caller.
        this.context = context.getApplicationContext();
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull HistoryKey model, int width, int height, @NonNull Options options) {
        return new LoadData<>(new ObjectKey("historyFavIcon://" + model.getKey()), new HistoryFavIconFetcher(context, model));
    }

    @Override
    public boolean handles(@NonNull HistoryKey model) {
        // Accepts every HistoryKey, so lookup failures surface only in loadData.
        return true;
    }

    /**
     * A factory to create {@link HistoryFavIconLoader} that can load fav icon
     * from {@link HistoryKey}
     */
    public static final class HistoryFavIconLoaderFactory implements ModelLoaderFactory<HistoryKey, InputStream> {
        public final Context context;

        public HistoryFavIconLoaderFactory(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public ModelLoader<HistoryKey, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new HistoryFavIconLoader(context);
        }

        @Override
        public void teardown() {
        }
    }

    /**
     * Any model Glide should resolve through this loader; getKey is both the lookup value and the
     * cache key suffix.
     */
    public interface HistoryKey {
        String getKey();
    }

    public static final class HistoryFavIconFetcher implements DataFetcher<InputStream> {

        public final Context context;
        public final String key;

        /**
         * Set by loadData and closed by cleanup; it stays null when the lookup throws.
         */
        public InputStream currentStream;

        public HistoryFavIconFetcher(Context context, HistoryKey key) {
            this.context = context;
            // The key is read here once, so later changes to the model do not affect this request.
            this.key = key.getKey();
        }

        @Override
        public void cleanup() {
            if (currentStream != null) {
                IoUtils.closeQuietly(currentStream);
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
            try {
                // A missing icon throws FileNotFoundException and becomes onLoadFailed. Any other
                // exception from the lookup propagates to the caller uncaught.
                currentStream = FavIconController.getFavIconInputStream(context, key);
                callback.onDataReady(currentStream);
            } catch (FileNotFoundException e) {
                callback.onLoadFailed(e);
            }
        }
    }
}
