/*
 * Opens the album screen when an album row in the downloaded-album list is clicked, passing the
 * album's name, locked flag and id as intent extras and launching through the owning fragment's
 * intentLauncher2.
 */
package app.download.list;

import android.content.Intent;
import android.view.View;

import com.selsarel.main.model.Album;
import com.selsarel.main.model.AlbumWithCoverTask;
import com.selsarel.main.ui.activity.AlbumActivity;

import app.ui2.DownloadedAlbumListFragment;
import app.ui2.OwnerHolder2;

public final class AlbumClickListener implements View.OnClickListener {
    public final DownloadListAdapter host;

    public AlbumClickListener(DownloadListAdapter host, int i, AlbumWithCoverTask album) {
        this.host = host;
        this.album = album;
    }

    public final AlbumWithCoverTask album;

    @Override
    public final void onClick(View view) {
        // Nothing happens unless the adapter has an owner holder and both the album task and its
        // inner Album are non-null.
        OwnerHolder2 ownerHolder = this.host.adLoader;
        if (ownerHolder != null) {
            DownloadedAlbumListFragment fragment = ownerHolder.owner;
            AlbumWithCoverTask albumTask = album;
            if (albumTask != null) {
                Album albumInfo = albumTask.album;
                if (albumInfo != null) {
                    Intent intent = new Intent(fragment.getActivity(), AlbumActivity.class);
                    intent.putExtra("album_name", albumTask.album.name);
                    intent.putExtra("locked", albumInfo.locked);
                    intent.putExtra("album_id", albumInfo.id);
                    fragment.intentLauncher2.launch(intent, null);
                }
            }
        }
    }
}
