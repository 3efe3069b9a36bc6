/*
 * Clears the activity's volume-unavailable dialog reference when that dialog is dismissed.
 */
package app.iptv.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welvelix.thvideoplayer.ui.activity.ElleTiaActivity;

public final class CastDialogDismissListener2 implements DialogInterface.OnDismissListener {
    public final AlertDialog dialog;
    public final ElleTiaActivity activity;

    public CastDialogDismissListener2(ElleTiaActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        AlertDialog dialog = this.dialog;
        ElleTiaActivity activity = this.activity;
        // The identity check ensures that a different dialog stored after this one was shown keeps
        // its reference.
        if (activity.getVolumeUnavailableDialog() == dialog) {
            activity.setVolumeUnavailableDialog(null);
        }
    }
}
