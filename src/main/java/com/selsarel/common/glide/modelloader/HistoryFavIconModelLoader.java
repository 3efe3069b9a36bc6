/*
 * Lets Glide load a site icon for a history entry from its host name alone. buildLoadData keys the
 * request by host and creates a BitmapFetcher. The fetcher asks FavIconController for an icon
 * stream for that host and passes either the stream or the FileNotFoundException to Glide's
 * callback. cleanup then closes the stream.
 */
package com.selsarel.common.glide.modelloader;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.selsarel.main.business.FavIconController;
import com.welvelix.common.util.IOUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class HistoryFavIconModelLoader implements ModelLoader<HistoryFavIconModelLoader.HistoryFavIconInfo, InputStream> {

    private final Context mAppContext;

    private HistoryFavIconModelLoader(Context context) {
        // Keeps the application context, which every fetcher from this loader shares.
        mAppContext = context.getApplicationContext();
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull HistoryFavIconInfo favIconInfo, int width, int height,
                                               @NonNull Options options) {
        return new LoadData<>(
                new ObjectKey("historyFavIcon://" + favIconInfo.getUrlHost()),
                new BitmapFetcher(mAppContext, favIconInfo));
    }

    @Override
    public boolean handles(@NonNull HistoryFavIconInfo favIconInfo) {
        return true;
    }

    public interface HistoryFavIconInfo {
        String getUrlHost();
    }

    public static class BitmapFetcher implements DataFetcher<InputStream> {
        private final Context mContext;
        private final String mUrlHost;
        private InputStream mInputStream;

        private BitmapFetcher(Context context, HistoryFavIconInfo historyInfo) {
            mContext = context;
            // The host is read once here, so later changes to the model do not affect this fetch.
            mUrlHost = historyInfo.getUrlHost();
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            try {
                mInputStream = FavIconController.getFavIconInputStream(mContext, mUrlHost);
                callback.onDataReady(mInputStream);
            } catch (FileNotFoundException e) {
                // The caught exception itself goes to Glide, without being wrapped in a new one.
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            // Null when loading failed, in which case there is nothing to close.
            if (mInputStream != null) {
                IOUtils.closeQuietly(mInputStream);
            }
        }

        @Override
        public void cancel() {
        }

        @Override
        @NonNull
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }

    public static class Factory implements ModelLoaderFactory<HistoryFavIconInfo, InputStream> {

        private final Context mContext;

        public Factory(Context context) {
            // Stores the Context as given; the loader built from it switches to the application
            // context.
            mContext = context;
        }

        @Override
        @NonNull
        public ModelLoader<HistoryFavIconInfo, InputStream> build(
                @NonNull MultiModelLoaderFactory multiFactory) {
            return new HistoryFavIconModelLoader(mContext);
        }

        @Override
        public void teardown() {
        }
    }

}
