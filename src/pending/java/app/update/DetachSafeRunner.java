/*
 * Runs a stored action only while its UpdateDialog is added and not detached, so the action is
 * skipped once the fragment has left its activity.
 */
package app.update;

import com.applovin.mediation.nativeAds.adPlacer.b_2;

public final class DetachSafeRunner {
    public final b_2 action;
    public final UpdateDialog dialogFragment;

    public DetachSafeRunner(UpdateDialog updateDialog, b_2 runnable) {
        this.dialogFragment = updateDialog;
        this.action = runnable;
    }

    public final void runIfAttached() {
        if (this.dialogFragment.isDetached() || !this.dialogFragment.isAdded()) {
            return;
        }
        this.action.run();
    }
}
