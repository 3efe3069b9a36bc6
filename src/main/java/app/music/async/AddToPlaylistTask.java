/*
 * Adds the given audio items to the playlist called name, using the captured view only for its
 * context. It then posts a FolderChangeNotifier carrying the same name so the presenter's live
 * view can update its title.
 */
package app.music.async;

import com.music.presenters.MusicPresenter;

import java.util.ArrayList;

import app.audio.PlaylistManager;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.audio.view.ItemManagerView;

public final class AddToPlaylistTask implements Runnable {
    public final MusicPresenter presenter;
    public final ItemManagerView view;
    public final ArrayList items;
    public final String name;

    public AddToPlaylistTask(MusicPresenter presenter, ItemManagerView view, ArrayList items, String name) {
        this.presenter = presenter;
        this.view = view;
        this.items = items;
        this.name = name;
    }

    @Override
    public final void run() {
        Logger2 logger = MusicPresenter.LOG;
        ItemManagerView viewc = view;
        PlaylistManager manager = PlaylistManager.getInstance(viewc.getContext());
        manager.addAudiosToPlaylist(viewc.getContext(),items,name);
        // The notifier skips the update when the presenter no longer has a view with a context.
        AppContext.post(new FolderChangeNotifier(presenter, name));
    }
}
