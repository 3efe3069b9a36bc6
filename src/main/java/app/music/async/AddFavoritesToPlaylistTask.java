/*
 * Adds items to the playlist named by the mu_my_favorites string for the playlists presenter and
 * its detail view. The items are mapped through ItemPathMapper and added through PlaylistManager.
 * A DispatchRunnable for the presenter is then posted through AppContext.
 */
package app.music.async;

import app.audio.PlaylistManager;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.listeners.ItemPathMapper;
import app.audio.view.MediaDetailView;

import com.music.presenters.MUPlaylistsPresenter;
import com.welvelix.thcommon_newsui.ui.activity.DispatchRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class AddFavoritesToPlaylistTask implements Runnable {

    public final MUPlaylistsPresenter presenter;
    public final ArrayList items;
    public final MediaDetailView view;

    public AddFavoritesToPlaylistTask(MUPlaylistsPresenter mUPlaylistsPresenter, ArrayList arrayList, MediaDetailView mediaDetailView) {
        this.presenter = mUPlaylistsPresenter;
        this.items = arrayList;
        this.view = mediaDetailView;
    }

    @Override
    public final void run() {
        Logger2 logger2 = MUPlaylistsPresenter.LOG;
        // The list holds one mapped path per item, in the same order as items.
        List list = (List) items.stream().map(new ItemPathMapper()).collect(Collectors.toList());
        MediaDetailView mediaDetailView = view;
        // The same Context supplies the PlaylistManager instance and the localized playlist name,
        // so the favorites playlist is looked up by its display string.
        PlaylistManager.getInstance(mediaDetailView.getContext()).addAudiosToPlaylist(mediaDetailView.getContext(), list, mediaDetailView.getContext().getString(R.string.mu_my_favorites));
        // The follow-up is queued only after the add call has returned, so it never runs before
        // the playlist write is issued.
        AppContext.post(new DispatchRunnable(presenter, 3));
    }
}
