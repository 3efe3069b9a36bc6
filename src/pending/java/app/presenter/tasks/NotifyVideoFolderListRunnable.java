package app.presenter.tasks;

import com.selsarel.main.ui.presenter.AllLocalVideoFolderListPresenter;

import app.view.callback.FolderListView;

import java.util.ArrayList;

/**
 * Delivers the URIs built by LoadVideoUrisTask to the folder list view, skipping delivery when the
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
        if (view != null) {
            view.onVideoUrisLoaded(list);
        }
    }
}
