/*
 * Handles a long press on a folder, but only when the owning adapter has a SelectAllHelper. It
 * finds the bottom sheet in the helper fragment's dialog and sets L to false on its
 * BottomSheetBehavior. It then posts a RefreshItemRunnable for this folder and position. Each
 * missing piece (helper, dialog or bottom-sheet view) skips only the steps that need it.
 */
package app.download.list;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.dialog.RefreshItemRunnable;
import app.dialog.SelectAllHelper;
import app.media.MediaEntry;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * An {@link View.OnLongClickListener} for folders.
 */
public final class FolderLongClickListener implements View.OnLongClickListener {
    public final DownloadImageAdapter owner;
    public final MediaEntry folder;
    public final int position;

    public FolderLongClickListener(DownloadImageAdapter owner, MediaEntry folder, int position) {
        this.owner = owner;
        this.folder = folder;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View v) {
        if (this.owner.tipDialog != null) {
            SelectAllHelper helper = this.owner.tipDialog;
            Dialog dialog = helper.fragment.getDialog();
            if (dialog != null) {
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
                    behavior.L = false;
                }
            }
            // A no-argument Handler posts to the current thread's looper, so the refresh runs
            // after the current long-click event finishes.
            new Handler().post(new RefreshItemRunnable(helper, this.position, this.folder));
        }

        // Returns true in every case, so the long press is consumed even when there is no helper.
        return true;
    }
}
