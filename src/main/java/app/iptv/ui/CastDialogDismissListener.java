/*
 * Dialog button handler bound to one CastWebVideoActivity: a click on any button dismisses the
 * dialog, clears the activity's dialogShowing flag and logs the reset.
 */
package app.iptv.ui;

import android.content.DialogInterface;

import com.welvelix.thvideoplayer.ui.activity.CastWebVideoActivity;

import app.logging.Logger2;

public final class CastDialogDismissListener implements DialogInterface.OnClickListener {
    public final CastWebVideoActivity activity;

    public CastDialogDismissListener(CastWebVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Logger2 logger = CastWebVideoActivity.LOG;
        CastWebVideoActivity activity2 = activity;
        // The flag is cleared only after dismiss returns, and the same happens whichever button
        // index arrives in which.
        dialog.dismiss();
        activity2.dialogShowing = false;
        CastWebVideoActivity.LOG.debug("showOptimizedErrorDialog: dialog dismissed, reset flag");
    }
}
