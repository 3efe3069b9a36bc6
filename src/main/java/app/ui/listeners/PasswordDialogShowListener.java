/*
 * Attaches the developer-door handler to the dialog's positive button once the dialog is shown.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.selsarel.main.ui.activity.SettingActivity;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class PasswordDialogShowListener implements DialogInterface.OnShowListener {
    public final SettingActivity.DeveloperSettingFragment listener;
    public final AlertDialog dialog;
    public final MaterialEditText editText;

    public PasswordDialogShowListener(AlertDialog alertDialog, SettingActivity.DeveloperSettingFragment developerSettingFragment, MaterialEditText materialEditText) {
        this.listener = developerSettingFragment;
        this.dialog = alertDialog;
        this.editText = materialEditText;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AlertDialog alertDialog = this.dialog;
        // The buttons exist only after the dialog is shown, which is why this runs in onShow.
        // Setting the button's own click listener replaces the dialog's handler, so the dialog no
        // longer closes by itself on that click. -1 is BUTTON_POSITIVE.
        alertDialog.getButton(-1).setOnClickListener(new DeveloperDoorClickListener(alertDialog, this.listener, this.editText));
    }
}
