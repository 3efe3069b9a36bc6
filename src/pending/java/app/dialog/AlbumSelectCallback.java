package app.dialog;

import com.ironsource.oj_2;
import com.selsarel.main.model.AlbumWithCoverTask;

import java.util.ArrayList;

import com.welvelix.common.ThreadPoolExecutors;

/**
 * Handles a name entered in the album name input dialog.
 */
public final class AlbumSelectCallback implements AlbumNameInputDialogFragment.SelectListener {
    public final SelectAlbumHolder holder;
    public final AlbumNameInputDialogFragment dialog;

    public AlbumSelectCallback(SelectAlbumHolder holder, AlbumNameInputDialogFragment dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public final void onSelected(int which, String name) {
        SelectAlbumDialogFragment fragment = holder.fragment;
        ArrayList<AlbumWithCoverTask> albums = fragment.albums;
        // With albums present the name is handed to background work; with none it is returned at
        // once with album id 0.
        if (albums != null && !albums.isEmpty()) {
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(new oj_2(1, fragment, name));
        } else {
            fragment.defaultAlbumName = name;
            // albumAdapter is only created when albums is non-empty, so this branch expects an
            // adapter left by an earlier list.
            fragment.albumAdapter.defaultAlbumName = name;
            fragment.sendSelectedAlbumResult(0L, name);
            fragment.dismiss();
        }

        // dismissAllowingStateLoss keeps the close from failing if state has already been saved.
        dialog.dismissAllowingStateLoss();
    }
}
