/*
 * Moves the given tasks into the folder picked in a folder picker dialog, then leaves edit mode.
 */
package app.ui2;

import app.dialog.FolderPickerDialog;

public final class MoveTaskCallback implements FolderPickerDialog.Callback {
    public final DownloadedListFragment host;
    public final long[] taskIds;

    public MoveTaskCallback(DownloadedListFragment host, long[] taskIds) {
        this.host = host;
        this.taskIds = taskIds;
    }

    @Override
    public final void onSelected(int folderId, boolean cancelled) {
        DownloadedListFragment f = host;
        long[] taskIds = this.taskIds;
        // A cancelled pick or a folder id of -1 does nothing and leaves edit mode on.
        if (cancelled || -1 == folderId) {
            return;
        }
        f.downloadManager.getTaskService().moveTasks(taskIds, -1, folderId);
        f.setEditMode(false);
    }
}
