package app.video.thumbnail;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import app.util2.IoUtils;

import app.media.helper.FileStreams;

import streams.ResourceStream;

import java.io.FileNotFoundException;
import java.io.InputStream;

import od.d_2;

import tc.i_2;

import zc.r_2;
import zc.s_2;
import zc.v_2;

/**
 * A source of fav icon of history entry from {@link ResourceStream}
 */
public final class HistoryFavIconLoader implements r_2<HistoryFavIconLoader.HistoryKey, InputStream> {

    public final Context context;

    public HistoryFavIconLoader(Context context) {
        // The application context is kept so that a loader held by the image library does not keep
        // an activity alive.
        this.context = context.getApplicationContext();
    }

    @Nullable
    @Override
    public r_2.a_2<InputStream> a(@NonNull HistoryKey model, int width, int height, @NonNull i_2 options) {
        // The cache key comes only from the model's key, so two history entries with equal keys
        // share one icon.
        return new r_2.a_2<>(new d_2("historyFavIcon://" + model.getKey()), new HistoryFavIconFetcher(context, model));
    }

    @Override
    public boolean b(@NonNull HistoryKey model) {
        return true;
    }

    /**
     * A factory to create {@link HistoryFavIconLoader} that can load fav icon
     * from {@link HistoryKey}
     */
    public static final class HistoryFavIconLoaderFactory implements s_2<HistoryKey, InputStream> {
        public final Context context;

        public HistoryFavIconLoaderFactory(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public r_2<HistoryKey, InputStream> c(@NonNull v_2 multiFactory) {
            return new HistoryFavIconLoader(context);
        }
    }

    public interface HistoryKey {
        String getKey();
    }

    public static final class HistoryFavIconFetcher implements DataFetcher<InputStream> {

        public final Context context;
        /**
         * The key is read once when the fetcher is made. Later changes to the model are not seen.
         */
        public final String key;

        public ResourceStream currentStream;

        public HistoryFavIconFetcher(Context context, HistoryKey key) {
            this.context = context;
            this.key = key.getKey();
        }

        @Override
        public void b() {
            // Closes the last opened stream. The stream is set only when opening it succeeded.
            if (currentStream != null) {
                IoUtils.closeQuietly(currentStream);
            }
        }

        @NonNull
        @Override
        public tc.a_2 c() {
            return tc.a_2.LOCAL;
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> a() {
            return InputStream.class;
        }

        @Override
        public void d(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
            try {
                // A missing file is sent to the callback. Other exceptions are not caught here.
                currentStream = FileStreams.openStream(context, key);
                callback.e(currentStream);
            } catch (FileNotFoundException e) {
                callback.f(e);
            }
        }
    }
}
