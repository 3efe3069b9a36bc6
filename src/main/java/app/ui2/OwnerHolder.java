/*
 * Keeps a reference to a downloading list fragment and nothing else.
 */
package app.ui2;

public final class OwnerHolder {
    public final DownloadingListFragment owner;

    public OwnerHolder(DownloadingListFragment f) {
        this.owner = f;
    }
}
