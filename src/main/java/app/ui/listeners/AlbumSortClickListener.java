/*
 * Opens the sort dialog from the album screen's title-bar button, building the dialog for the
 * activity's current display mode and showing it through the downloaded-list fragment.
 */
package app.ui.listeners;

import android.view.View;

import com.selsarel.main.ui.activity.AlbumActivity;
import com.welvelix.common.ui.view.TitleBar;

import app.logging.Logger2;
import app.dialog.SortDialogFragment;
import app.ui2.DownloadedListFragment;

/**
 * Sort button click listener; shows the sort dialog for the album's
 * current display mode on the downloaded list fragment.
 */
public final class AlbumSortClickListener implements TitleBar.TitleButtonClickListener {
    public final AlbumActivity activity;

    public AlbumSortClickListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo item, int buttonIndex) {
        Logger2 logger = AlbumActivity.LOG3;
        DownloadedListFragment downloadedListFragment = this.activity.getDownloadedListFragment();
        // Without a fragment there is nothing to host the dialog, so the click is ignored.
        if (downloadedListFragment == null) {
            return;
        }
        AlbumActivity albumActivity = this.activity;
        // The dialog is registered in the fragment manager under the tag "SortFragment".
        downloadedListFragment.showDialogFragmentSafely(SortDialogFragment.newInstance(albumActivity.displayMode), "SortFragment");
    }
}
