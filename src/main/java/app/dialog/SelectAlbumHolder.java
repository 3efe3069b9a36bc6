/*
 * Wraps the album picker fragment so that its adapter and AlbumSelectCallback can reach it.
 */
package app.dialog;

public final class SelectAlbumHolder {
    public final SelectAlbumDialogFragment fragment;

    public SelectAlbumHolder(SelectAlbumDialogFragment fragment) {
        this.fragment = fragment;
    }
}
