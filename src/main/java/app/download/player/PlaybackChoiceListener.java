package app.download.player;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.activity.video.DownloadTaskVideoPlayerActivity;

import app.logging.Logger2;

/**
 * Applies the selected value to the download task unless the selection was
 * cancelled, unchanged or empty.
 */
public final class PlaybackChoiceListener {

    public final DownloadTaskVideoPlayerActivity activity;
    public final int position;
    public final DownloadTaskData downloadTaskData;

    public PlaybackChoiceListener(DownloadTaskVideoPlayerActivity activity, int position,
                                  DownloadTaskData downloadTaskData) {
        this.activity = activity;
        this.position = position;
        this.downloadTaskData = downloadTaskData;
    }

    /**
     * Ignores a cancelled dialog, a pick equal to the current position, and -1, which means
     * nothing was picked. Passed as the location dialog's OnDismissListener (::onSelect).
     */
    public void onSelect(int selection, boolean cancelled) {
        Logger2 logger = DownloadTaskVideoPlayerActivity.LOG;
        if (cancelled || position == selection || selection == -1) {
            return;
        }
        // The presenter takes an array of ids; a single task is wrapped as one element.
        long[] taskIds = {downloadTaskData.id};
        activity.presenterHolder.getPresenter().moveFiles(taskIds, position, selection);
    }
}
