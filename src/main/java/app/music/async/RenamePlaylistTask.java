/*
 * Renames a playlist by rewriting the name column of the playlist table from oldName to newName,
 * then posts a PresenterActionRunnable for the presenter.
 */
package app.music.async;

import app.audio.PlaylistManager;
import util.ContentValuesUtil;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import runnables.PresenterActionRunnable;
import app.audio.view.MediaDetailView;

import com.music.presenters.MUPlaylistsPresenter;

public final class RenamePlaylistTask implements Runnable {

    public final MUPlaylistsPresenter presenter;
    public final MediaDetailView view;
    public final String oldName;
    public final String newName;

    public RenamePlaylistTask(MUPlaylistsPresenter mUPlaylistsPresenter, MediaDetailView mediaDetailView, String oldName, String newName) {
        this.presenter = mUPlaylistsPresenter;
        this.view = mediaDetailView;
        this.oldName = oldName;
        this.newName = newName;
    }

    @Override
    public final void run() {
        Logger2 logger2 = MUPlaylistsPresenter.LOG;
        // Every row whose name equals oldName is updated, so duplicate names are all renamed. If
        // no row matches, nothing changes, but the follow-up below is still posted.
        PlaylistManager.getInstance(view.getContext()).playlistDao.helper.getWritableDatabase().update("playlist", ContentValuesUtil.of("name", newName), "name = ? ", new String[]{oldName});
        AppContext.post(new PresenterActionRunnable(presenter, 1));
    }
}
