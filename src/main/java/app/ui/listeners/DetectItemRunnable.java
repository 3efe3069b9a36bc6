package app.ui.listeners;

import com.selsarel.main.business.mediadownload.model.MediaDownloadInfo;
import com.selsarel.main.ui.activity.DetectActivity;

/**
 * Runnable that passes a {@link MediaDownloadInfo} item and its position
 * to the detect activity's handler unless the activity is finishing.
 */
public final class DetectItemRunnable implements Runnable {

    public final DownloadSheetListener holder;
    public final MediaDownloadInfo mediaItem;
    public final int position;

    public DetectItemRunnable(DownloadSheetListener holder, MediaDownloadInfo mediaItem, int position) {
        this.holder = holder;
        this.mediaItem = mediaItem;
        this.position = position;
    }

    /**
     * The finishing check happens at run time, so an item arriving after the activity began
     * finishing is dropped rather than handled.
     */
    @Override
    public final void run() {
        DetectActivity detectActivity = holder.activity;
        if (detectActivity.isFinishing()) {
            return;
        }
        detectActivity.handleDetectResult(mediaItem, position);
    }
}
