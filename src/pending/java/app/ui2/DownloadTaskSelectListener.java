/*
 * Receives the location chosen for one finished download task and moves that task there through
 * the list fragment's presenter, then leaves edit mode.
 */
package app.ui2;

import com.selsarel.main.business.download.model.DownloadTaskData;

import app.logging.Logger2;
import app.dialog.ChooseDownloadLocationDialogFragment;

public final class DownloadTaskSelectListener implements ChooseDownloadLocationDialogFragment.ChooseLocationListener {
    public final DownloadedListFragment fragment;
    public final int selectedIndex;
    public final DownloadTaskData task;

    @Override
    public final void onLocationChosen(int i, boolean z) {
        Logger2 logger2 = DownloadedListFragment.LOG;
        // The move happens only when z is false and the chosen index is neither -1 nor the current
        // one. For example, from 0, choosing 1 moves the task, while choosing 0 or -1 leaves it
        // and edit mode unchanged.
        if (!z && this.selectedIndex != i && i != -1) {
            long[] taskIds = {this.task.id};
            DownloadedListFragment downloadedListFragment = this.fragment;
            downloadedListFragment.presenterHolder.get().moveDownloadTasks(taskIds, this.selectedIndex, i);
            downloadedListFragment.setEditMode(false);
        }
    }

    public DownloadTaskSelectListener(DownloadedListFragment downloadedListFragment, int i, DownloadTaskData downloadTaskData) {
        this.fragment = downloadedListFragment;
        this.selectedIndex = i;
        this.task = downloadTaskData;
    }
}
