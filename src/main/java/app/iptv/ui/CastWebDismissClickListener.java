/*
 * Logs nothing and dismisses the dialog on any button click.
 */
package app.iptv.ui;

import android.content.DialogInterface;

import com.welvelix.thvideoplayer.ui.activity.CastWebVideoActivity;
import app.logging.Logger2;

public final class CastWebDismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        Logger2 log = CastWebVideoActivity.LOG;
        dialogInterface.dismiss();
    }
}
