/*
 * Records a play-history entry for the video at one index of the local player's list. The file
 * path comes first from the player's media cursor. If that yields nothing, it comes from the
 * activity's UriData list at the same index. Either source is skipped when it is null or the index
 * is out of range. A path found is resolved through MediaQuery and passed to savePlayHistory;
 * otherwise the failure is logged with the index.
 */
package app.ui.listeners;

import android.net.Uri;

import com.selsarel.main.ui.activity.LocalVideoPlayerActivity;
import com.welvelix.thvideoplayer.model.UriData;

import java.util.List;

import app.media.MediaItem;
import app.media3.MediaQuery;
import app.download.list.MediaCursor;

public final class AddPlayHistoryTask implements Runnable {
    public final LocalVideoPlayerActivity activity;
    public final int position;

    public AddPlayHistoryTask(LocalVideoPlayerActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        LocalVideoPlayerActivity activity = this.activity;
        MediaCursor cursor = activity.getPlayerState();
        int position = this.position;
        String path = null;
        // The bounds check turns a negative or too-large index into a fall-through to the UriData
        // list instead of an exception from the cursor.
        if (cursor != null && position >= 0 && position < cursor.getCount()) {
            Uri data = cursor.getUri(position);
            if (data != null) {
                path = data.getPath();
            }
        }
        // The cursor path wins when both sources have one; a cursor row without a Uri also falls
        // back here.
        if (path == null) {
            List<UriData> list = activity.getUriDataList();
            if (list != null && position >= 0 && position < list.size()) {
                UriData uriData = list.get(position);
                if (uriData != null && uriData.uri != null) {
                    path = uriData.uri.getPath();
                }
            }
        }
        if (path != null) {
            MediaItem item = MediaQuery.queryVideoInfoByPath(activity, path);
            // Saved as a file outside the vault (type 0), with its media store id when the media
            // store knows the file, else 0.
            activity.savePlayHistory(0, item != null ? item.id : 0L, path);
        } else {
            LocalVideoPlayerActivity.LOG.error("path is null, add to play history failed. videoIndex=" + position, null);
        }
    }
}
