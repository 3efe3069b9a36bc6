/*
 * Hands a list of items and a list of selected items to the local video view's showFiles, and
 * skips the call when the presenter has no view. Both lists are passed through as they are.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.AllLocalVideoListPresenter;

import java.util.ArrayList;

import app.logging.Logger2;
import contract.LocalVideoView;

public final class NotifyLocalVideoListChangedTask implements Runnable {
    public final AllLocalVideoListPresenter presenter;
    public final ArrayList items;
    public final ArrayList selected;

    public NotifyLocalVideoListChangedTask(AllLocalVideoListPresenter allLocalVideoListPresenter, ArrayList arrayList, ArrayList arrayList2) {
        this.presenter = allLocalVideoListPresenter;
        this.items = arrayList;
        this.selected = arrayList2;
    }

    @Override
    public final void run() {
        Logger2 logger2 = AllLocalVideoListPresenter.logger2;
        AllLocalVideoListPresenter allLocalVideoListPresenter = this.presenter;
        // The cast assumes any attached view is a LocalVideoView.
        LocalVideoView localVideoListView = (LocalVideoView) allLocalVideoListPresenter.view;
        if (localVideoListView != null) {
            localVideoListView.showFiles(this.items, this.selected);
        }
    }
}
