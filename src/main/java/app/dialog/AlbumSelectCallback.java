/*
 * Applies the name typed into the edit-name dialog that the album picker opens. The name becomes
 * the picker's default album name and its selected name in the adapter, and it is sent to the
 * parent as the chosen album with id 0. The picker then closes. When the picker already holds
 * albums, the name is first compared with theirs on a pool thread, and a clash only shows a toast.
 */
package app.dialog;

import com.selsarel.main.model.AlbumWithCoverTask;

import java.util.ArrayList;

import android.widget.Toast;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThreadPoolExecutors;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class AlbumSelectCallback implements EditNameDialogFragment.OnNameConfirmedListener {
    public final SelectAlbumHolder holder;
    public final EditNameDialogFragment dialog;

    public AlbumSelectCallback(SelectAlbumHolder holder, EditNameDialogFragment dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public final void onNameConfirmed(int which, String name) {
        SelectAlbumDialogFragment fragment = holder.fragment;
        ArrayList<AlbumWithCoverTask> albums = fragment.albums;
        if (albums != null && !albums.isEmpty()) {
            // A name an album already has is refused with a toast; otherwise the default album is
            // renamed and returned with id 0, as in the branch below.
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
                // The comparison is exact and case-sensitive, so "Trip" does not clash with
                // "trip". Null entries and entries without an album are skipped.
                for (AlbumWithCoverTask album : albums) {
                    if (album != null && album.album != null && name.equals(album.album.name)) {
                        // The loop runs on a pool thread, so the toast and the rename below are
                        // handed to AppContext.post rather than run in place.
                        AppContext.post(() -> Toast.makeText(fragment.requireContext(), fragment.getString(R.string.album_name_exist), Toast.LENGTH_SHORT).show());
                        return;
                    }
                }
                AppContext.post(() -> {
                    fragment.defaultAlbumName = name;
                    fragment.albumAdapter.selectedName = name;
                    fragment.sendSelectedAlbumResult(0L, name);
                    fragment.dismiss();
                });
            });
        } else {
            fragment.defaultAlbumName = name;
            fragment.albumAdapter.selectedName = name;
            fragment.sendSelectedAlbumResult(0L, name);
            fragment.dismiss();
        }

        // This runs at once, without waiting for the pool check. On a clash the edit dialog is
        // already gone when the toast appears, and the picker stays open.
        dialog.dismissAllowingStateLoss();
    }
}
