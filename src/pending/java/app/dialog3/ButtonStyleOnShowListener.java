/*
 * When its dialog is shown, turns off all-caps text on the buttons the dialog returns for -1, -3
 * and -2, sets the builder's negative text color on the -2 one, and can swap the click handler of
 * the -1 one.
 */
package app.dialog3;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;

public final class ButtonStyleOnShowListener implements DialogInterface.OnShowListener {
    public final ThinkDialogFragment.Builder dialogBuilder;
    public final AlertDialog alertDialog;

    public ButtonStyleOnShowListener(ThinkDialogFragment.Builder builder, AlertDialog alertDialog) {
        this.dialogBuilder = builder;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // This runs on show because an AlertDialog's buttons exist only after the dialog has built
        // its views.
        AlertDialog dialog = this.alertDialog;
        Button positiveButton = dialog.e(-1);
        positiveButton.setAllCaps(false);
        ThinkDialogFragment.Builder builder = this.dialogBuilder;
        // Replace the default handler so the positive button does not dismiss the dialog
        if (!builder.dismissOnPositiveClick) {
            positiveButton.setOnClickListener(new ButtonClickListener(builder, dialogInterface));
        }
        dialog.e(-3).setAllCaps(false);
        TextView negativeButton = dialog.e(-2);
        negativeButton.setAllCaps(false);
        negativeButton.setTextColor(builder.negativeButtonTextColor);
    }
}
