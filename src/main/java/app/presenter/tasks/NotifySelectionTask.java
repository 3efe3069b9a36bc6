package app.presenter.tasks;

import contract.LocalVideoView;

/**
 * Tells the local video view that its selection was added to or removed from favorites (the flag
 * BatchFavoriteTask ran with). There is no null check, so the view must be set.
 */
public final class NotifySelectionTask implements Runnable {
    public final LocalVideoView view;
    public final boolean isFavorite;

    public NotifySelectionTask(LocalVideoView localVideoView, boolean isFavorite) {
        this.view = localVideoView;
        this.isFavorite = isFavorite;
    }

    @Override
    public final void run() {
        this.view.onFavoriteToggled(this.isFavorite);
    }
}
