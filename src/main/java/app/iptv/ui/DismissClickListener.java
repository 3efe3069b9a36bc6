/*
 * Dialog button handler that dismisses the dialog it was clicked in, whatever the button. It holds
 * no state, so one instance can serve many dialogs.
 */
package app.iptv.ui;

import android.content.DialogInterface;

import com.welvelix.thvideoplayer.ui.activity.ElleTiaActivity;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int requestCode = ElleTiaActivity.REQUEST_CODE;
        dialog.dismiss();
    }
}
