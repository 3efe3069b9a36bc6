package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Back-press cancel of the detecting dialog: like its cancel button, it hands an empty Bundle
 * under request_cancel to the parent fragment manager, then closes the dialog.
 */
public final class DetectingCancelListener implements DialogInterface.OnCancelListener {
    public final DetectingDialog dialog;

    public DetectingCancelListener(DetectingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialog.getParentFragmentManager().setFragmentResult("request_cancel", new Bundle());
        dialog.dismiss();
    }
}
