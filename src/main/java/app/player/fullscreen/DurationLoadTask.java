package app.player.fullscreen;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.welvelix.common.AppContext;

/**
 * Reads a video's duration from its content:// or file:// uri off the main thread and hands it to
 * the callback on the main thread; 0 when the file gives no duration.
 */
public final class DurationLoadTask implements Runnable {
    public final Context context;
    public final Uri uri;
    public final DurationLoadCallback callback;

    public DurationLoadTask(Context context, Uri uri, DurationLoadCallback callback) {
        this.context = context.getApplicationContext();
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    public void run() {
        long durationMillis = 0L;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (value != null) {
                durationMillis = Long.parseLong(value);
            }
        } catch (RuntimeException e) {
            DurationLoadCallback.LOG.error("Failed to read duration of " + uri, e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        final long result = durationMillis;
        AppContext.runOnMainThread(() -> callback.onDurationLoaded(result));
    }
}
