/*
 * Dismiss listener that clears the activity's reference to its auto-play-failed dialog, but only
 * while that reference still points at the dialog this listener was built for.
 */
package app.iptv.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welvelix.thvideoplayer.ui.activity.ElleTiaActivity;

public final class ClearDialogOnDismissListener implements DialogInterface.OnDismissListener {
    public final ElleTiaActivity activity;
    public final AlertDialog dialog;

    public ClearDialogOnDismissListener(ElleTiaActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The identity check leaves the reference alone if another dialog has since been stored,
        // so dismissing an older dialog cannot clear a newer one.
        if (this.activity.getAutoPlayFailedDialog() == this.dialog) {
            this.activity.setAutoPlayFailedDialog(null);
        }
    }
}
