/*
 * When run, records one vault video in play history. It looks up the activity's URI entry at the
 * stored index and saves that entry's file path.
 */
package app.ui.listeners;

import com.selsarel.main.ui.activity.BaseVideoPlayerActivity;
import com.selsarel.main.ui.activity.VaultVideoPlayerActivity;
import com.welvelix.thvideoplayer.model.UriData;

import app.util2.VideoUriUtils;

public final class PlayVaultVideoRunnable implements Runnable {
    public final VaultVideoPlayerActivity activity;
    public final int index;

    public PlayVaultVideoRunnable(VaultVideoPlayerActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void run() {
        BaseVideoPlayerActivity activity = this.activity;
        int i = index;
        // index must lie within getUriDataList(), or get throws IndexOutOfBoundsException before
        // anything is saved.
        UriData uriData = (UriData) activity.getUriDataList().get(i);
        // The item is recorded in play history by its file path (type 1, size unknown).
        activity.savePlayHistory(1, -1L, VideoUriUtils.getPathFromUri(activity, uriData.uri));
    }
}
