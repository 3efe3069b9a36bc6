/*
 * Opens the album options dialog for an album row. On click it builds an AlbumMoreDialogFragment
 * holding the album and a vaultMode read from the album's childFileCount. It then adds the
 * fragment to the owning fragment's child fragment manager under the tag "MoreFragment".
 */
package app.download.list;

import androidx.fragment.app.FragmentTransaction;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.selsarel.main.model.AlbumWithCoverTask;

import app.ui2.DownloadedAlbumListFragment;
import app.ui2.OwnerHolder2;

public final class MoreFragmentClickListener implements View.OnClickListener {
    public final DownloadListAdapter host;

    public MoreFragmentClickListener(DownloadListAdapter host, int i, AlbumWithCoverTask album) {
        this.host = host;
        this.album = album;
    }

    public final AlbumWithCoverTask album;

    @Override
    public final void onClick(View view) {
        OwnerHolder2 ownerHolder = this.host.adLoader;
        if (ownerHolder != null) {
            AlbumWithCoverTask albumTask = this.album;
            int vaultMode = albumTask.album.childFileCount;
            DownloadedAlbumListFragment.AlbumMoreDialogFragment albumMoreDialogFragment = new DownloadedAlbumListFragment.AlbumMoreDialogFragment(0);
            albumMoreDialogFragment.album = albumTask;
            albumMoreDialogFragment.vaultMode = vaultMode;
            FragmentManager fragmentManager = ownerHolder.owner.getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Container id 0 adds the fragment without placing it in any view container, which is
            // how a dialog fragment is shown this way.
            transaction.add(0, albumMoreDialogFragment, "MoreFragment");
            transaction.commit();
        }
    }
}
