/*
 * Runs one of five actions on the single target object, picked by kind. It can report a no-network
 * ApiError to a VideoNewsListener, set an ItemTracker.State position to -1, or dismiss a tagged
 * progress dialog from a fragment's child manager. It can also stop an AccelerateTimer and post
 * end and status-change events, or execute a DeferredAction. Kinds above 3 all take the
 * DeferredAction branch.
 */
package app.tasks2;

import org.greenrobot.eventbus.EventBus;

import androidx.fragment.app.DialogFragment;

import com.selsarel.main.ui.fragment.dialogfragment.VDProgressDialogFragment;
import com.welvelix.thcommon_newsui.domain.presenter.VideoNewsListener;

import app.ui2.AllLocalVideoListFragment;

import app.accelerate.AccelerateTimer;
import com.selsarel.main.business.accelerate.AccelerateEndEvent;
import com.selsarel.main.business.accelerate.AccelerateStatusChangeEvent;
import deferred.DeferredAction;
import error.ApiError;
import tracking.ItemTracker;

// Dialog dismissal utilities
public final class DialogDismissTask implements Runnable {
    public final int kind;
    public final Object target;

    /**
     * Parameters come as target then kind, the reverse of the field declaration order.
     */
    public DialogDismissTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // onFailed(no network)
                ((VideoNewsListener) target).onFailed(new ApiError(10002, "no network."));
                return;

            case 1:
                // reset position field
                ((ItemTracker.State) target).position = -1;
                return;

            case 2:
                // Dismiss progress dialog by tag
                AllLocalVideoListFragment fragment = (AllLocalVideoListFragment) target;
                DialogFragment dialog = (VDProgressDialogFragment)
                        fragment.getChildFragmentManager()
                                .findFragmentByTag("DeleteDownloadedTaskProgressDialogFragment");
                // findFragmentByTag returns null when no fragment with that tag is attached, so
                // dismissal is skipped when the dialog is already gone.
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;

            case 3:
                // Reset the accelerate timer and announce the change
                AccelerateTimer outer = (AccelerateTimer) target;

                // State is cleared and the setting turned off before the events are posted, so a
                // subscriber that reads these fields sees them reset.
                outer.timer = null;
                outer.remainingSeconds = 0;
                outer.settings.setAccelerateEnabled(false);

                // The end event is posted before the status-change event.
                EventBus.getDefault().post(new AccelerateEndEvent());
                EventBus.getDefault().post(new AccelerateStatusChangeEvent());
                return;

            case 4:
            default:
                // Run the deferred action
                DeferredAction.execute((DeferredAction) target);
                return;
        }
    }
}
