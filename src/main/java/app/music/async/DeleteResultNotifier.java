/*
 * Passes a removal result to the presenter's current view as its loading flag, skipping a view
 * that is gone or lacks a context.
 */
package app.music.async;

import com.music.presenters.MusicPresenter;

import app.logging.Logger2;
import app.audio.view.ItemManagerView;

public final class DeleteResultNotifier implements Runnable {
    public final MusicPresenter presenter;
    public final boolean deleted;


    public DeleteResultNotifier(MusicPresenter presenter, boolean deleted) {
        this.presenter = presenter;
        this.deleted = deleted;
    }

    @Override
    public final void run() {
        Logger2 logger = MusicPresenter.LOG;
        ItemManagerView managerView = presenter.view;
        if (managerView == null || managerView.getContext() == null) return;
        // RemoveAudiosTask posts this with true only when the file now playing was deleted.
        managerView.setLoadingEnabled(deleted);
    }
}
