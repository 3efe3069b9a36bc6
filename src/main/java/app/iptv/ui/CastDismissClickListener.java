/*
 * Dismisses the dialog on any button click; the button index is ignored.
 */
package app.iptv.ui;

import android.content.DialogInterface;

import com.welvelix.thvideoplayer.ui.activity.ElleTiaActivity;

public final class CastDismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        int DEFAULT_ERROR_CODE = ElleTiaActivity. DEFAULT_ERROR_CODE;
        dialogInterface.dismiss();
    }
}
