/*
 * Tells the presenter's current view that its title changed to path; AddToPlaylistTask posts this
 * with the playlist name. A missing view, or one without a context, gets nothing.
 */
package app.music.async;

import com.music.presenters.MusicPresenter;

import app.logging.Logger2;
import app.audio.view.ItemManagerView;

public final class FolderChangeNotifier implements Runnable {
    public final MusicPresenter presenter;
    public final String path;

    public FolderChangeNotifier(MusicPresenter presenter, String path) {
        this.presenter = presenter;
        this.path = path;
    }

    @Override
    public final void run() {
        Logger2 logger = MusicPresenter.LOG;
        ItemManagerView managerView = presenter.view;
        if (managerView == null || managerView.getContext() == null) return;
        managerView.onTitleChanged(path);
    }
}
