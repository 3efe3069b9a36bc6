/*
 * Attaches the version-code validator to the dialog's positive button once the dialog is shown.
 */
package app.debug.listeners;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.selsarel.common.ui.MiscInfoActivity;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class VersionCodeDialogShowListener implements DialogInterface.OnShowListener {
    public final MiscInfoActivity.UpdateVersionCodeDialogFragment activity;
    public final AlertDialog dialog;
    public final MaterialEditText input;

    public VersionCodeDialogShowListener(AlertDialog dialog, MiscInfoActivity.UpdateVersionCodeDialogFragment activity, MaterialEditText input) {
        this.activity = activity;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // The dialog's buttons are only reachable after it is shown. Replacing the positive
        // button's listener here (id -1 is BUTTON_POSITIVE) bypasses AlertDialog's automatic
        // dismiss, so the validator decides when to close.
        this.dialog.getButton(-1).setOnClickListener(new VersionCodeClickListener(this.dialog, this.activity, this.input));
    }
}
