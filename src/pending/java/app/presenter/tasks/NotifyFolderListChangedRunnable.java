/*
 * Tells the presenter's current folder list view that the folder list changed. The view is read
 * when this runs, and the call is skipped if none is attached.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.AllLocalVideoFolderListPresenter;

import app.view.callback.FolderListView;

public final class NotifyFolderListChangedRunnable implements Runnable {
    public final AllLocalVideoFolderListPresenter presenter;

    public NotifyFolderListChangedRunnable(AllLocalVideoFolderListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        AllLocalVideoFolderListPresenter presenter = this.presenter;

        // The cast requires the presenter's view to be a FolderListView.
        FolderListView view = (FolderListView) presenter.view;
        if (view != null) {
            view.onFolderListChanged();
        }
    }
}
