package app.music.async;

import com.music.presenters.AudioListPresenter;

import java.util.ArrayList;

import app.audio.PlaylistManager;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.audio.view.CommonBaseView;
import app.audio.view.FileListView;

/**
 * Adds the given audios to a named playlist and posts the per-item result array with the
 * presenter.
 */
public final class AudioListIndexTask implements Runnable {
    public final AudioListPresenter presenter;
    public final FileListView view;
    public final ArrayList audios;
    public final String playlistName;

    public AudioListIndexTask(AudioListPresenter presenter, FileListView view, ArrayList audios, String playlistName) {
        this.presenter = presenter;
        this.view = view;
        this.audios = audios;
        this.playlistName = playlistName;
    }

    @Override
    public final void run() {
        Logger2 logger = AudioListPresenter.LOG;
        CommonBaseView viewc = view;
        // The {inserted, failed, already present} counts of addAudiosToPlaylist are not shown.
        PlaylistManager.getInstance(viewc.getContext()).addAudiosToPlaylist(viewc.getContext(),audios,playlistName);
        // The open playlist loads again with the added tracks, if its view is still bound.
        AppContext.post(() -> {
            FileListView current = presenter.view;
            if (current != null) {
                current.reloadPlaylist();
            }
        });
    }
}
