/*
 * One click listener whose int type decides what target is cast to and what a click does. Type 0
 * finishes the feedback activity, type 1 opens the delete flow from the downloading list's
 * more-options dialog, and any other value forwards an equalizer click from the video action bar.
 * The target must match the type, or the cast throws ClassCastException.
 */
package feedback.ui.listeners;

import android.view.View;

import com.welvelix.feedback.ui.activity.AdvancedFeedbackActivity;

import app.logging.Logger2;
import com.welvelix.thvideoplayer.ui.view.VideoActionBarView;

import app.ui.listeners.FragmentResultDispatcher;

import app.ui2.DownloadingListFragment;

import app.dialog.DeleteDownloadHistoryDialogFragment;

import analytics.EventTracker;

import playerui.ActionBarListener;

public final class ActionClickListener implements View.OnClickListener {
    public final Object target;
    public final int type;

    public ActionClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                final AdvancedFeedbackActivity outer = (AdvancedFeedbackActivity) target;
                Logger2 logger = AdvancedFeedbackActivity.LOG;
                outer.finish();
                return;
            case 1:
                final DownloadingListFragment.DownloadingMoreDialogFragment dialogFragment = (DownloadingListFragment.DownloadingMoreDialogFragment) target;
                // The more-options dialog's parent must be the DownloadingListFragment, or this
                // cast fails.
                final DownloadingListFragment fragment = (DownloadingListFragment) dialogFragment.getParentFragment();
                // The event is logged before the confirmation dialog opens, so it counts clicks
                // whether or not deletion goes ahead.
                EventTracker.getInstance().trackEvent("click_downloading_to_delete", null);
                final String deleteRequestKey = "request_key_delete_download_task";
                final DeleteDownloadHistoryDialogFragment deleteDownloadingTaskDialogFragment = DeleteDownloadHistoryDialogFragment.newInstance(dialogFragment.requireContext(), false);
                FragmentResultDispatcher resultListener = new FragmentResultDispatcher(1, dialogFragment, fragment);
                // The result listener is registered before the dialog is shown. It is tied to the
                // more-options dialog's lifecycle, so it stops receiving results once that dialog
                // is destroyed.
                fragment.getChildFragmentManager().setFragmentResultListener(deleteRequestKey, dialogFragment, resultListener);
                fragment.showDialogFragmentSafely(deleteDownloadingTaskDialogFragment, "DeleteDownloadingTaskDialogFragment");
                return;
            default:
                final ActionBarListener bottomBarActionListener = ((VideoActionBarView) target).actionListener;
                // An action bar without a listener ignores the click.
                if (bottomBarActionListener != null) {
                    // VideoActionBarView sets this on its equalizer button.
                    bottomBarActionListener.onEqualizerClick();
                }
                return;
        }
    }
}
