/*
 * Hands a playlist's loaded entries, its display name and the playlist record to the playlists
 * presenter's view through onSelectionAction. The view is read when the task runs, and the entries
 * are dropped if it is null or has no Context.
 */
package app.music.async;

import cache.ItemRecordC;
import app.logging.Logger2;
import app.audio.view.MediaDetailView;

import com.music.presenters.MUPlaylistsPresenter;

import java.util.ArrayList;

public final class ShowPlaylistItemsTask implements Runnable {

    public final MUPlaylistsPresenter presenter;
    public final ArrayList entries;
    public final String name;
    public final ItemRecordC playlist;

    public ShowPlaylistItemsTask(MUPlaylistsPresenter mUPlaylistsPresenter, ArrayList arrayList, String playlistName, ItemRecordC itemRecordC) {
        this.presenter = mUPlaylistsPresenter;
        this.entries = arrayList;
        this.name = playlistName;
        this.playlist = itemRecordC;
    }

    @Override
    public final void run() {
        Logger2 logger2 = MUPlaylistsPresenter.LOG;
        MediaDetailView mediaDetailView = presenter.view;
        if (mediaDetailView != null && mediaDetailView.getContext() != null) {
            // The name comes from the caller and is carried separately from playlist.title.
            mediaDetailView.onSelectionAction(entries, this.name, playlist);
        }
    }
}
