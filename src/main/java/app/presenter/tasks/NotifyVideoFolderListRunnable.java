package app.presenter.tasks;

import com.selsarel.main.ui.presenter.AllLocalVideoFolderListPresenter;

import app.media3.DownloadTaskActions;
import app.view.callback.FolderListView;

import java.util.ArrayList;

/**
 * Shares the URIs built by LoadVideoUrisTask from the folder list view's context, skipping delivery when the
 * presenter has no view at run time.
 */
public final class NotifyVideoFolderListRunnable implements Runnable {
    public final AllLocalVideoFolderListPresenter presenter;
    public final ArrayList list;

    public NotifyVideoFolderListRunnable(AllLocalVideoFolderListPresenter presenter, ArrayList list) {
        this.presenter = presenter;
        this.list = list;
    }

    @Override
    public final void run() {
        AllLocalVideoFolderListPresenter presenter = this.presenter;

        final FolderListView view = (FolderListView) presenter.view;
        // The URIs are those of the folders' videos picked for sharing (sharePaths above Android Q).
        if (view != null && view.getContext() != null) {
            DownloadTaskActions.shareUris(view.getContext(), list);
        }
    }
}
