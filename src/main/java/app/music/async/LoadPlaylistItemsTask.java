/*
 * Fetches the audio entries of one playlist by its title. It then posts them, together with the
 * display name and the playlist record, as a ShowPlaylistItemsTask for the playlists presenter.
 */
package app.music.async;

import app.audio.PlaylistManager;
import cache.ItemRecordC;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.audio.view.MediaDetailView;

import com.music.presenters.MUPlaylistsPresenter;

public final class LoadPlaylistItemsTask implements Runnable {

    public final MUPlaylistsPresenter presenter;
    public final MediaDetailView view;
    public final ItemRecordC playlist;
    public final String name;

    public LoadPlaylistItemsTask(MUPlaylistsPresenter mUPlaylistsPresenter, MediaDetailView mediaDetailView, ItemRecordC itemRecordC, String playlistName) {
        this.presenter = mUPlaylistsPresenter;
        this.view = mediaDetailView;
        this.playlist = itemRecordC;
        this.name = playlistName;
    }

    @Override
    public final void run() {
        Logger2 logger2 = MUPlaylistsPresenter.LOG;
        PlaylistManager instance = PlaylistManager.getInstance(view.getContext());
        ItemRecordC itemRecordC = this.playlist;
        // The lookup key is the playlist title. The record itself is passed through unchanged, so
        // the view receives the same object it asked about alongside the loaded entries.
        AppContext.post(new ShowPlaylistItemsTask(presenter, instance.getPlaylistAudios(itemRecordC.title), name, itemRecordC));
    }
}
