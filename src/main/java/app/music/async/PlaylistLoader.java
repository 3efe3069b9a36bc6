/*
 * Loads the tracks of one named list and posts them in a TracksLoadedNotifier. Two names, matched
 * against localized strings, are built-in lists served from the play statistics database. Every
 * other name is read as a stored playlist and sorted.
 */
package app.music.async;

import com.music.presenters.AudioListPresenter;

import java.util.ArrayList;

import app.audio.AudioStatsStore;
import app.audio.PlaylistManager;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.music.db.AudioStatsDao;
import app.audio2.MusicUtils;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.audio.view.FileListView;

public final class PlaylistLoader implements Runnable {
    public final AudioListPresenter presenter;
    public final FileListView view;
    public final String listName;

    public PlaylistLoader(AudioListPresenter presenter, FileListView view, String listName) {
        this.presenter = presenter;
        this.view = view;
        this.listName = listName;
    }

    @Override
    public final void run() {
        Logger2 logger = AudioListPresenter.LOG;
        ArrayList trackList;
        String mostPlayed = view.getContext().getString(R.string.mu_most_played);
        String listName = this.listName;
        // The built-in names are compared as exact localized strings, so a stored playlist with
        // one of those names is never read here.
        if (mostPlayed.equals(listName)) {
            trackList = ((AudioStatsDao) AudioStatsStore.getInstance(view.getContext()).database).queryStatsByOrder(1);
        } else if (view.getContext().getString(R.string.mu_newly_added).equals(listName)) {
            trackList = ((AudioStatsDao) AudioStatsStore.getInstance(view.getContext()).database).queryStatsByOrder(2);
        } else {
            trackList = PlaylistManager.getInstance(view.getContext()).getPlaylistAudios(listName);
            // Only stored playlists are sorted; the statistics lists keep the order that
            // queryStatsByOrder returns.
            MusicUtils.sortList(view.getContext(), listName, trackList);
        }
        AppContext.post(new TracksLoadedNotifier(presenter, view, trackList));
    }
}
