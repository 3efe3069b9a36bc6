package app.ui2;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.fragment.dialogfragment.ChooseDownloadLocationDialogFragment;

/**
 * Moves one downloaded file when the location dialog closes on a location other than its current
 * one; a cancelled dialog, an unchanged location or -1 (nothing chosen) moves nothing.
 */
public final class ChooseLocationCallback implements ChooseDownloadLocationDialogFragment.OnDismissListener {
    public final DownloadedListFragment fragment;
    public final int currentLocation;
    public final DownloadTaskData task;

    public ChooseLocationCallback(DownloadedListFragment fragment, int currentLocation, DownloadTaskData task) {
        this.fragment = fragment;
        this.currentLocation = currentLocation;
        this.task = task;
    }

    @Override
    public void onDismiss(int downloadLocation, boolean isCancelled) {
        if (isCancelled || downloadLocation == currentLocation || downloadLocation == -1) {
            return;
        }
        fragment.presenterHolder.getPresenter().moveItems(new long[]{task.id}, currentLocation, downloadLocation);
    }
}
