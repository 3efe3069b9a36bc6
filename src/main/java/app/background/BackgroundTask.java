package app.background;

import com.music.presenters.bottomsheet.AddToPlaylistPresenter;

import java.util.ArrayList;

import app.audio.PlaylistManager;
import contracts.BottomSheetHost;
import com.welvelix.common.AppContext;
import app.playlist.filter.SystemPlaylistFilter;

/**
 * Loads the playlists for the add-to-playlist sheet; target must be the AddToPlaylistPresenter and
 * payload its BottomSheetHost, or run throws ClassCastException.
 */
public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public BackgroundTask(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                // Loads the playlists, drops the filtered ones and hands the rest back to the presenter
                AddToPlaylistPresenter presenter = (AddToPlaylistPresenter) this.target;
                BottomSheetHost host = (BottomSheetHost) this.payload;
                int i = AddToPlaylistPresenter.DEFAULT_FLAG;
                // Runs off the main thread; the result is posted back through AppContext so the
                // presenter is updated on its own thread.
                ArrayList theList = PlaylistManager.getInstance(host.getContext()).getPlaylists();
                theList.removeIf(new SystemPlaylistFilter(host));
                AppContext.post(() -> {
                    // The view is read when the result arrives, so a closed sheet gets nothing.
                    BottomSheetHost view = presenter.view;
                    if (view != null && view.getContext() != null) {
                        view.showPlaylists(theList);
                    }
                });
                return;
        }
    }
}
