/*
 * Long-press handler on the download sheet that always opens the display-mode dialog, created with
 * argument 0 and shown with its class name as the tag.
 */
package app.ui2;

import android.view.View;

import app.dialog.DisplayModeDialogFragment;

import app.logging.Logger2;

public final class DisplayModeLongClickListener implements View.OnLongClickListener {
    public final DownloadSheetFragment fragment;

    public DisplayModeLongClickListener(DownloadSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        Logger2 logger = DownloadSheetFragment.LOG;
        DisplayModeDialogFragment dialog = DisplayModeDialogFragment.newInstance(0);
        DownloadSheetFragment parentFragment = fragment;
        parentFragment.showDialogFragmentSafely(dialog, "DisplayModeDialogFragment");
        // Returning true consumes the long press so no ordinary click follows.
        return true;
    }
}
