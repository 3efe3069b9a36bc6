package app.presenter.tasks;

import com.selsarel.main.ui.presenter.AllLocalVideoListPresenter;

import app.logging.Logger2;
import views.LocalVideoListView;

/**
 * Passes the stored flag to onSelectionChanged. There is no null check, so the view must be set.
 */
public final class NotifySelectionTask implements Runnable {
    public final LocalVideoListView view;
    public final boolean isInVault;

    public NotifySelectionTask(LocalVideoListView localVideoListView, boolean isInVault) {
        this.view = localVideoListView;
        this.isInVault = isInVault;
    }

    @Override
    public final void run() {
        Logger2 logger2 = AllLocalVideoListPresenter.logger2;
        this.view.onSelectionChanged(this.isInVault);
    }
}
