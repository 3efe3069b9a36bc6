package contract;

import app.mvp.base.Presenter;

/**
 * Presenter of one album's screen (AlbumActivity): its name and display mode, renaming, and
 * clearing the album's highlight once it has been opened.
 */
public interface AlbumActions extends Presenter {
    void loadAlbumName(long albumId);

    /** Reads the album's stored display mode and hands it to the view. */
    void loadAlbumCount(long albumId);

    void onRenameNameConflict(long albumId, String newAlbumName);

    void updateAlbumVisibility(long albumId);
}
