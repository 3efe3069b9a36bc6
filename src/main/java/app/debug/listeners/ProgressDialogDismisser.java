/*
 * Delayed step that dismisses the progress dialog, found by the tag ProgressDialogShower gives it.
 */
package app.debug.listeners;

import com.selsarel.common.ui.DeveloperActivity;

public final class ProgressDialogDismisser implements Runnable {
    public final DeveloperActivity activity;

    public ProgressDialogDismisser(DeveloperActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.dismissDialogByTag("ProgressDialogFragment");
    }
}
