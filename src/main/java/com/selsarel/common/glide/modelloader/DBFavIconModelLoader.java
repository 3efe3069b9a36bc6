/*
 * Lets Glide load a bookmark's site icon from a DBFavIconInfo model. Factory builds a loader that
 * holds a BookmarkDao, and buildLoadData keys each request by bookmark id and hands it to a
 * BitmapFetcher. The fetcher returns the icon bytes stored for the bookmark. If none are stored
 * and the model is a BookmarkInfo, it returns an icon stream that FavIconController opens for the
 * URL's host. Every other case is reported to Glide as a failure.
 */
package com.selsarel.common.glide.modelloader;

import android.content.Context;
import android.text.TextUtils;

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
import com.selsarel.main.db.BookmarkDao;
import com.selsarel.main.model.BookmarkInfo;
import com.welvelix.common.AppContext;
import com.welvelix.common.util.IOUtils;
import com.welvelix.common.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class DBFavIconModelLoader implements ModelLoader<DBFavIconModelLoader.DBFavIconInfo, InputStream> {

    private final BookmarkDao mBookmarkDao;

    private DBFavIconModelLoader(Context context) {
        mBookmarkDao = new BookmarkDao(context);
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull DBFavIconInfo favIconInfo, int width, int height,
                                               @NonNull Options options) {
        return new LoadData<>(
                new ObjectKey("bitmapBytes://" + favIconInfo.getBookmarkId()),
                new BitmapFetcher(mBookmarkDao, favIconInfo));
    }

    @Override
    public boolean handles(@NonNull DBFavIconInfo favIconInfo) {
        // Accepts every DBFavIconInfo; whether an icon exists is decided only when loading.
        return true;
    }

    public interface DBFavIconInfo {

        long getBookmarkId();
    }

    public static class BitmapFetcher implements DataFetcher<InputStream> {

        @NonNull
        private final BookmarkDao mBookmarkDao;
        @NonNull
        private final DBFavIconInfo mDBFavIconInfo;
        /**
         * Set only on the host path, so cleanup closes only streams that FavIconController opened.
         */
        private InputStream mInputStream;

        private BitmapFetcher(@NonNull BookmarkDao bookmarkDao,
                              @NonNull DBFavIconInfo dbFavIconInfo) {
            mBookmarkDao = bookmarkDao;
            mDBFavIconInfo = dbFavIconInfo;
        }

        @Override
        public void loadData(@NonNull Priority priority,
                             @NonNull DataCallback<? super InputStream> callback) {
            // Stored bytes take priority; the host lookup runs only when the DAO returns null.
            byte[] favIconBytes = mBookmarkDao.getBookmarkFavIconById(mDBFavIconInfo.getBookmarkId());
            if (favIconBytes != null) {
                callback.onDataReady(new ByteArrayInputStream(favIconBytes));
            } else {
                // Only a BookmarkInfo carries a url. Other models with no stored bytes, and URLs
                // for which StringUtils.getHost gives an empty or null host, fall through to the
                // failure below.
                if (mDBFavIconInfo instanceof BookmarkInfo) {
                    String host = StringUtils.getHost(((BookmarkInfo) mDBFavIconInfo).url);
                    if (!TextUtils.isEmpty(host)) {
                        try {
                            mInputStream = FavIconController.getFavIconInputStream(AppContext.get(), host);
                            callback.onDataReady(mInputStream);
                            return;
                        } catch (FileNotFoundException e) {
                            // Reports the failure to Glide; nothing is thrown after it.
                            callback.onLoadFailed(new IllegalStateException("Unable to get fav icon"));
                            return;
                        }
                    }
                }


                callback.onLoadFailed(new IllegalStateException("Unable to get fav icon"));
            }
        }

        /**
         * Closes the stream opened for the host's icon; a stream over the stored bytes needs no
         * release.
         */
        @Override
        public void cleanup() {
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
            // LOCAL tells Glide that the data comes from the device rather than from a remote
            // source.
            return DataSource.LOCAL;
        }
    }

    public static class Factory implements ModelLoaderFactory<DBFavIconInfo, InputStream> {

        private final Context mContext;

        public Factory(Context context) {
            // Keeps the Context as given. Each build call makes a new loader, and each new loader
            // creates its own BookmarkDao.
            mContext = context;
        }

        @Override
        @NonNull
        public ModelLoader<DBFavIconInfo, InputStream> build(
                @NonNull MultiModelLoaderFactory multiFactory) {
            return new DBFavIconModelLoader(mContext);
        }

        @Override
        public void teardown() {
        }
    }
}
