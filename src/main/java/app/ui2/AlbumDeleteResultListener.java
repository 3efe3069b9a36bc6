/*
 * Reacts to the delete-confirmation result for one album. When the result bundle has
 * bundle_key_delete_confirmed set to true, it asks the owning downloaded-album list's presenter to
 * remove the album by its id.
 */
package app.ui2;

import android.os.Bundle;

import com.selsarel.main.model.Album;

import app.logging.Logger2;

public final class AlbumDeleteResultListener implements androidx.fragment.app.FragmentResultListener {
    public final Album album;
    public final DownloadedAlbumListFragment owner;

    public AlbumDeleteResultListener(DownloadedAlbumListFragment.AlbumMoreDialogFragment albumMoreDialogFragment, Album album, DownloadedAlbumListFragment downloadedAlbumListFragment) {
        this.album = album;
        this.owner = downloadedAlbumListFragment;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle bundle) {
        // A missing key reads as false, so any other result leaves the album in place.
        if (bundle.getBoolean("bundle_key_delete_confirmed", false)) {
            Logger2 logger2 = DownloadedAlbumListFragment.logger;
            this.owner.presenterHolder.getPresenter().removeAlbum(this.album.id);
        }
    }
}
