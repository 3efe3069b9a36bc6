package app.iptv.ui;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;

/**
 * Runs on a pool thread: reads the track's embedded album art from its file path, else from its
 * URI, and hands it to the activity's cover loader on the UI thread. A track without art resets
 * the cover; a result for a track that is no longer current is dropped.
 */
public final class AlbumArtLoaderRunnable implements Runnable {
    public final ThAudioPlayActivity activity;
    public final String filePath;
    public final Uri uri;
    public final String mediaKey;

    public AlbumArtLoaderRunnable(ThAudioPlayActivity activity, String filePath, Uri uri, String mediaKey) {
        this.activity = activity;
        this.filePath = filePath;
        this.uri = uri;
        this.mediaKey = mediaKey;
    }

    @Override
    public final void run() {
        byte[] art = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (!TextUtils.isEmpty(filePath)) {
                retriever.setDataSource(filePath);
            } else {
                retriever.setDataSource(activity, uri);
            }
            art = retriever.getEmbeddedPicture();
        } catch (Exception e) {
            ThAudioPlayActivity.LOG.w("read embedded album art failed: " + e.getMessage());
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        final byte[] cover = art;
        activity.runOnUiThread(() -> {
            if (activity.isFinishing() || !TextUtils.equals(mediaKey, activity.getCurrentMediaId())) {
                return;
            }
            if (cover != null && cover.length > 0) {
                activity.loadCoverImage(cover, mediaKey);
            } else {
                activity.resetCover();
            }
        });
    }
}
