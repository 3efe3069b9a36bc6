/*
 * Reads the stored sort type of one album and posts it to AlbumViewUpdateTask. If the album has no
 * row, the value is 0. The cursor is closed whether or not the read throws, and the result is
 * posted only after the close.
 */
package app.presenter.tasks;

import com.welvelix.common.AppContext;
import app.database.AlbumCursor;
import com.selsarel.main.ui.presenter.AlbumPresenter;

/**
 * Reads one album's sort type and hands it to AlbumViewUpdateTask, which sets it as the view's display
 * mode.
 */
public final class AlbumCountTask implements Runnable {
    public final AlbumPresenter presenter;
    public final long albumId;

    public AlbumCountTask(AlbumPresenter presenter, long albumId) {
        this.presenter = presenter;
        this.albumId = albumId;
    }

    @Override
    public final void run() {
        AlbumPresenter presenter = this.presenter;
        AlbumCursor cursor = presenter.database.albumDatabase.queryById(albumId);
        // Stays 0 when queryById finds no row, so a missing album still posts a display mode of 0.
        int sortType = 0;
        try {
            if (cursor.moveToFirst()) {
                sortType = cursor.cursor.getInt(cursor.sortTypeColumn);
            }
        } catch (Throwable e) {
            // A failure while closing is attached as suppressed, so the original read error is
            // still the one thrown.
            try { cursor.close(); } catch (Throwable e1) { e.addSuppressed(e1); }
            throw e;
        }
        cursor.close();
        // Posted only on the normal path; an exception in the read skips the view update.
        AppContext.post(new AlbumViewUpdateTask(presenter, sortType));
    }
}
