/*
 * Turns a click on an album row into the result of the album picker dialog. It reaches the dialog
 * through the adapter's holder, sends the album's id and name, then dismisses the dialog.
 * dismissAllowingStateLoss lets the close go ahead even after the dialog's state was saved.
 */
package app.download.list;

import android.view.View;

import com.selsarel.main.model.Album;
import com.selsarel.main.model.AlbumWithCoverTask;

import app.dialog.SelectAlbumDialogFragment;
import app.dialog.SelectAlbumHolder;

public final class AlbumSelectListener implements View.OnClickListener {
    public final AlbumWithCoverTask albumTask;
    public final AlbumSelectAdapter owner;

    public AlbumSelectListener(AlbumSelectAdapter albumSelectAdapter, AlbumWithCoverTask albumWithCoverTask) {
        this.owner = albumSelectAdapter;
        this.albumTask = albumWithCoverTask;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // With no holder attached, the click does nothing.
        SelectAlbumHolder selectAlbumHolder = this.owner.holder;
        if (selectAlbumHolder != null) {
            SelectAlbumDialogFragment selectAlbumDialogFragment = selectAlbumHolder.fragment;
            Album album = this.albumTask.album;
            selectAlbumDialogFragment.sendSelectedAlbumResult(album.id, album.name);
            selectAlbumDialogFragment.dismissAllowingStateLoss();
        }
    }
}
