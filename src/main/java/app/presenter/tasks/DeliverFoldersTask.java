/*
 * Hands a loaded folder list to the presenter's view, but only if the request id it carries still
 * matches the presenter's current folderRequestId.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.CastPickPhotoFolderListPresenter;

import app.view.callback.PhotoFolderListView;

import java.util.List;

public final class DeliverFoldersTask implements Runnable {
    public final CastPickPhotoFolderListPresenter presenter;
    public final int requestId;
    public final List folders;

    public DeliverFoldersTask(CastPickPhotoFolderListPresenter presenter, int requestId, List folders) {
        this.presenter = presenter;
        this.requestId = requestId;
        this.folders = folders;
    }

    @Override
    public final void run() {
        PhotoFolderListView castPickFolderView = this.presenter.view;
        // With no view attached, the folders are dropped without being shown.
        if (castPickFolderView != null) {
            // The presenter's id is read when this runs, not when the task was built. If this task
            // carries id 2 and a newer load has set folderRequestId to 3, the list is discarded.
            int folderRequestId = this.presenter.folderRequestId;
            // Only deliver results of the latest request
            if (this.requestId == folderRequestId) {
                castPickFolderView.showFolders(this.folders);
            }
        }
    }
}
