/*
 * Runs one of three tasks chosen by the action value fixed at construction, casting the untyped
 * target to the type that action expects. Action 0 calls CastCapability.checkReady and then
 * updates the shared CastCapability instance with a CastMediaPickActivity. Action 1 hands an
 * ApiError to a FollowSourceCallback's onItemSelected. Any other value resets video detection on a
 * BrowserFragment's floating button. A target of the wrong type makes the cast throw
 * ClassCastException.
 */
package app.ui.listeners;

import com.selsarel.main.ui.activity.CastMediaPickActivity;
import com.selsarel.main.ui.view.MovableFloatingActionButtonLayout;

import app.media.helper.CastCapability;
import app.ui2.BrowserFragment;
import app.cast.Preconditions;
import app.callback2.FollowSourceCallback;
import error.ApiError;

public final class MainTaskRunnable implements Runnable {

    public final int action;
    public final Object target;

    public MainTaskRunnable(Object target, int i) {
        this.action = i;
        this.target = target;
    }

    @Override
    public final void run() {
        // The action value selects which kind of target this task runs on.
        switch (this.action) {
            case 0: {
                CastMediaPickActivity activity = (CastMediaPickActivity) this.target;
                int i = CastMediaPickActivity.REQUEST_CODE;
                activity.getClass();
                CastCapability.checkReady(activity);
                CastCapability.instance.update(activity);
                break;
            }
            default: {
                MovableFloatingActionButtonLayout layout = (MovableFloatingActionButtonLayout) ((BrowserFragment) this.target).floatingButtonLayout;
                // The floating button layout may be null, and then this task does nothing.
                if (layout != null) {
                    layout.resetDetectVideoStatus();
                }
                break;
            }
            case 1: {
                ((FollowSourceCallback) this.target).onItemSelected(new ApiError(10004, "request news category error."));
                break;
            }
        }
    }
}
