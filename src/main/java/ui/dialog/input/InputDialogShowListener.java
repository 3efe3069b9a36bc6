package ui.dialog.input;

import android.content.DialogInterface;
import android.os.Handler;

public final class InputDialogShowListener implements DialogInterface.OnShowListener {
    public final TextInputDialog dialog;

    public InputDialogShowListener(TextInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Delay of 100 ms defers focusing the input and showing the keyboard until the dialog
        // window has finished showing.
        new Handler().postDelayed(new DelayedAction(this.dialog, 0), 100);
    }
}
