package app.ui.listeners;

import com.selsarel.main.ui.activity.BaseVideoPlayerActivity;
import com.selsarel.main.ui.activity.VaultVideoPlayerActivity;
import com.welvelix.thvideoplayer.model.UriData;

import app.util2.VideoUriUtils;

/**
 * Posted to play the item at index; index must be within the activity's URI list when run, or get
 * throws.
 */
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
        UriData uriData = (UriData) activity.getUriDataList().get(i);
        // The URI is resolved through the vault helper rather than played raw.
        activity.playUri(1, -1L, VideoUriUtils.resolvePlayUri(activity, uriData.uri));
    }
}
