/*
 * Routes a click to one of three actions chosen by the type code given at construction, casting
 * target to the class that code expects. Type 0 closes the security activity, and type 1 opens
 * file details for a download task and then closes that dialog. Any other type forwards a pause to
 * the player bar's action listener. Type and target must be paired by the caller, since a
 * mismatched pair fails at the cast.
 */
package app.ui.listeners;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.ui2.DownloadTaskDetailDialogFragment;
import app.ui2.DownloadedListFragment;
import app.ui2.FileDetailsFragment;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.activity.DownloadTaskPhotoViewActivity;
import com.selsarel.main.ui.activity.SetSecurityActivity;
import com.welvelix.thvideoplayer.ui.view.VideoPlayerBarView;

public final class DialogClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public DialogClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                // SetSecurityActivity
                SetSecurityActivity activity = (SetSecurityActivity) target;
                activity.finish();
                break;
            case 1:
                // DownloadTaskDetailDialogFragment
                DownloadTaskDetailDialogFragment dialog = (DownloadTaskDetailDialogFragment) target;
                DownloadTaskData data = dialog.taskData;
                if (dialog.getContext() != null) {
                    // The details page is shown through whichever host is present: the parent list
                    // fragment, the photo view activity context, or both if both checks match.
                    if (dialog.getParentFragment() instanceof DownloadedListFragment) {
                        ((DownloadedListFragment) dialog.getParentFragment()).showDialogFragmentSafely(
                                FileDetailsFragment.newInstance(data),
                                "FileDetailsDialogFragment");
                    }
                    if (dialog.getContext() instanceof DownloadTaskPhotoViewActivity) {
                        FileDetailsFragment.newInstance(data).showSafely((DownloadTaskPhotoViewActivity) dialog.getContext(), "FileDetailsDialogFragment");
                    }
                }

                // Edit mode on the parent list is switched off even when the dialog has no
                // context, and this happens before the dialog itself is dismissed.
                Fragment fragment = dialog.getParentFragment();
                if (fragment instanceof DownloadedListFragment) {
                    ((DownloadedListFragment) fragment).setEditMode(false);
                }
                dialog.dismissAllowingStateLoss();
                break;
            default:
                // VideoPlayerBarView: its pause button
                VideoPlayerBarView barView = (VideoPlayerBarView) target;
                VideoPlayerBarView.PlayerBarActionListener listener = barView.playerBarActionListener;
                if (listener != null) {
                    listener.onPause();
                    return;
                }
                break;
        }
    }
}
