package app.injection;

import app.ui2.DownloadingListFragment;
import app.ui2.SetVisibilityTask;

import com.selsarel.main.business.mediadownload.model.VideoDownloadData;

/**
 * Runs one of two actions picked by type: 0 hands detected data to the detect callback, 1 shows
 * the battery permission layout.
 */
public final class PreloadAction implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    public PreloadAction(int i, Object target, Object argument) {
        this.type = i;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                MediaDetector.VideoDownloadJsBridge ysVideoInfoJsBridge = (MediaDetector.VideoDownloadJsBridge) this.target;
                VideoDownloadData videoDownloadData = (VideoDownloadData) this.argument;
                // The callback is not null-checked here. VideoInfoTask checks it just before
                // posting.
                ysVideoInfoJsBridge.owner.callback.onDownloadData(videoDownloadData);
                return;
            case 1:
                DownloadingListFragment ysDownloadingListFragment = (DownloadingListFragment) this.target;
                SetVisibilityTask task = (SetVisibilityTask) this.argument;
                // The task runs only while the fragment still holds its battery permission layout.
                // Otherwise nothing happens.
                if (ysDownloadingListFragment.batteryPermissionLayout != null) {
                    task.run();
                    return;
                }
                return;
            // other kinds are built nowhere; they named LevelPlayNativeAd.f of another version
            default:
                return;
        }
    }
}
