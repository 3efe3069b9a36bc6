/*
 * Holds a reference to an album list fragment and has no behavior of its own.
 */
package app.ui2;

public final class OwnerHolder2 {
    public OwnerHolder2(DownloadedAlbumListFragment owner) {
        this.owner = owner;
    }

    public final DownloadedAlbumListFragment owner;
}
