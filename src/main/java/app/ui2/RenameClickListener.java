/*
 * Handles the rename entry in an album's more menu. It logs a click event, shows a
 * RenameFileDialog filled with the album name on the parent album list fragment, and registers a
 * listener for the result. Then it dismisses the menu.
 */
package app.ui2;

import android.view.View;

import analytics.EventTracker;
import app.dialog.RenameFileDialog;

import com.selsarel.main.model.Album;

public final class RenameClickListener implements View.OnClickListener {
    public final Album album;
    public final DownloadedAlbumListFragment.AlbumMoreDialogFragment dialog;

    public RenameClickListener(DownloadedAlbumListFragment.AlbumMoreDialogFragment dialog, Album album) {
        this.dialog = dialog;
        this.album = album;
    }

    @Override
    public void onClick(View v) {
        EventTracker.getInstance().trackEvent("click_rename_downloaded_files", null);
        DownloadedAlbumListFragment.AlbumMoreDialogFragment dialog = this.dialog;
        // The parent is assumed to be a DownloadedAlbumListFragment, and the dialog and listener
        // are attached to its child fragment manager.
        DownloadedAlbumListFragment parent = (DownloadedAlbumListFragment) dialog.getParentFragment();
        Album album = this.album;
        long albumId = album.id;
        String albumName = album.name;
        RenameFileDialog renameDialog = RenameFileDialog.createWithFileName(albumName);
        renameDialog.show(parent.getChildFragmentManager(), "RenameFileDialogFragment");
        // The parent is the lifecycle owner, so the result listener is tied to the parent rather
        // than to this menu, which is dismissed right after. The album id tells the listener which
        // album the new name belongs to.
        parent.getChildFragmentManager().setFragmentResultListener("request_key", parent, new RenameFileResultListener2(parent, albumId));
        dialog.dismiss();
    }
}
