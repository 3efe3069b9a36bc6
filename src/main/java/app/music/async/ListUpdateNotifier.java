/*
 * Hands a loaded audio list and its position to the presenter's current view, as posted by
 * ListLoadTask.
 */
package app.music.async;

import com.music.presenters.MusicPresenter;

import java.util.ArrayList;

import app.logging.Logger2;
import app.audio.view.ItemManagerView;

public final class ListUpdateNotifier implements Runnable {
    public final MusicPresenter presenter;
    public final ArrayList items;
    public final int position;


    public ListUpdateNotifier(MusicPresenter presenter, ArrayList items, int position) {
        this.presenter = presenter;
        this.items = items;
        this.position = position;
    }

    @Override
    public final void run() {
        Logger2 logger = MusicPresenter.LOG;
        ItemManagerView managerView = presenter.view;
        // Returning early keeps the list from reaching a view that has been dropped or has lost
        // its context; the list is then discarded.
        if (managerView == null || managerView.getContext() == null) return;
        managerView.onItemsLoaded(position, items);
    }
}
