package app.download.callback;

import android.content.Context;

/**
 * The image pre-downloader that ImagePreDownloadController owns: it tells its listener when an
 * image download of a group starts and how it progresses (total size and quality).
 */
public final class PlaylistAdapter {
    public final Context context;
    public DownloadListener listener;

    public PlaylistAdapter(Context context) {
        this.context = context;
    }

    public interface DownloadListener {
        void onDownloadStart(DownloadTask task);

        void onDownloadProgress(DownloadTask task, long total, String quality);
    }

    /**
     * One image download: the group (page) it belongs to and the image url.
     */
    public static final class DownloadTask {
        public final String groupId;
        public final String url;

        public DownloadTask(String groupId, String url) {
            this.groupId = groupId;
            this.url = url;
        }
    }
}
