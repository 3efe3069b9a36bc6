/*
 * A Runnable whose kind picks one of six deferred actions on target, so a single class can be
 * posted for different tasks. Kinds 0 to 4 each cast target to a fixed type. Every other kind
 * treats target as a SyncDialogFragment and dismisses it.
 */
package task;

import com.applovin.impl.c2_2;

import helpers.SettingsHelper;

import app.callback2.FollowingNewsCallback;
import newsapi.NewsCommentsCallback;

import error.ApiError;

import sync.SyncDialogFragment;

public final class DispatchRunnable implements Runnable {
    // Selects which action run() performs on target.
    public final int kind;
    /**
     * The runtime type must match the kind, for example a String for 0 and a
     * SettingsHelper.Listener for 4, or run throws ClassCastException.
     */
    public final Object target;

    public DispatchRunnable(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final void run() {
        switch (this.kind) {
            case 0 :
                com.mbridge.msdk.config.component.common.file.a_2.i((String)target);
                break;
            case 1 :
                c2_2.H((c2_2)target);
                break;
            case 2 :
                ((FollowingNewsCallback)target).onResult(new ApiError(10002, "no network."), false);
                break;
            case 3 :
                new ApiError(10003, "news comments response body is empty.");
                ((NewsCommentsCallback)target).onError();
                break;
            case 4 :
                ((SettingsHelper.Listener)target).onDone();
                break;
            // Catches every kind outside 0 to 4, such as 5 or -1.
            default:
                SyncDialogFragment syncDialogFragment = (SyncDialogFragment)target;
                SyncDialogFragment.LOG.i("Auto dismissing sync dialog after 8 seconds of inactivity");
                if (syncDialogFragment.isAdded() && syncDialogFragment.isResumed()) {
                    syncDialogFragment.dismiss();
                } else if (syncDialogFragment.isAdded()) {
                    syncDialogFragment.dismissAllowingStateLoss();
                } else {
                    // A dialog that was never added or was already removed only logs a warning.
                    SyncDialogFragment.LOG.warn("Cannot dismiss dialog: Fragment not added", null);
                }
        }
    }
}
