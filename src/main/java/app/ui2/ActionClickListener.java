/*
 * Runs a click by its stored action code. Code 0 treats the target as a download-task detail
 * dialog and hands the task to the parent list's storage-location choice. Every other code treats
 * the target as a video player bar and fires its play callback.
 */
package app.ui2;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.welvelix.thvideoplayer.ui.view.VideoPlayerBarView;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // Every code other than 0 falls into the bar branch. For those codes the target must be a
        // VideoPlayerBarView, or the cast throws ClassCastException.
        switch (this.action) {
            default:
            case 2:
                VideoPlayerBarView.PlayerBarActionListener actionListener = ((VideoPlayerBarView) this.target).playerBarActionListener;
                // The bar's play button.
                if (actionListener != null) {
                    actionListener.onPlay();
                    return;
                }
                return;
            // The search-input clear case (search.SearchInputHolder, which exists nowhere) is constructed nowhere in the tree: dropped.
            case 0:
                DownloadTaskDetailDialogFragment dialog = (DownloadTaskDetailDialogFragment) this.target;
                Fragment parentFragment = dialog.getParentFragment();
                if (parentFragment instanceof DownloadedListFragment) {
                    ((DownloadedListFragment) dialog.getParentFragment())
                            .onChooseLocation(dialog.taskData);
                }
                // This runs even when no DownloadedListFragment received the task. The state-loss
                // variant lets the dismissal go through after the host's state has been saved.
                dialog.dismissAllowingStateLoss();
                return;
        }
    }
}
