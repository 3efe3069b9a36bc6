/*
 * Shows a loaded track list, as posted by PlaylistLoader, only while the presenter still has a
 * view with a context.
 */
package app.music.async;

import com.music.presenters.AudioListPresenter;

import java.util.ArrayList;

import app.logging.Logger2;
import app.audio.view.CommonBaseView;
import app.audio.view.FileListView;

public final class TracksLoadedNotifier implements Runnable {
    public final AudioListPresenter presenter;
    public final FileListView view;
    public final ArrayList tracks;

    public TracksLoadedNotifier(AudioListPresenter presenter, FileListView view, ArrayList tracks) {
        this.presenter = presenter;
        this.view = view;
        this.tracks = tracks;
    }

    @Override
    public final void run() {
        Logger2 logger = AudioListPresenter.LOG;
        CommonBaseView presenterView = (FileListView) presenter.view;
        // The check reads the presenter's current view, while the list is shown on the view
        // captured at construction; these can differ if the presenter's view changed in between.
        if (presenterView == null || presenterView.getContext() == null) return;
        view.showAudioList(tracks);
    }
}
