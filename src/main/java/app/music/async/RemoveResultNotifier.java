/*
 * Passes RemoveAndRefreshTask's result, whether the track now playing was deleted, to the
 * presenter's current view as its loading flag.
 */
package app.music.async;

import com.music.presenters.MusicPresenter;

import app.logging.Logger2;
import app.audio.view.ItemManagerView;

public final class RemoveResultNotifier implements Runnable {
    public final MusicPresenter presenter;
    public final boolean success;


    public RemoveResultNotifier(MusicPresenter presenter, boolean success) {
        this.presenter = presenter;
        this.success = success;
    }

    @Override
    public final void run() {
        Logger2 logger = MusicPresenter.LOG;
        ItemManagerView managerView = presenter.view;
        // A view that is gone or has no context receives nothing.
        if (managerView == null || managerView.getContext() == null) return;
        managerView.setLoadingEnabled(success);
    }
}
