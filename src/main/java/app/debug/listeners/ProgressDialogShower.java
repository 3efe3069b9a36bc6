/*
 * Delayed step that shows a progress dialog under a fixed tag, so ProgressDialogDismisser can
 * later find and close it.
 */
package app.debug.listeners;

import com.selsarel.common.ui.DeveloperActivity;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;

public final class ProgressDialogShower implements Runnable {
    public final DeveloperActivity activity;

    public ProgressDialogShower(DeveloperActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        (new ProgressDialogFragment()).showSafely(this.activity, "ProgressDialogFragment");
    }
}
