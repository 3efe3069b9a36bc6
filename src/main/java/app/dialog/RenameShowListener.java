/*
 * Once the RenameDialogFragment's dialog is shown, waits 100 ms, then focuses nameEditText and
 * requests the soft keyboard.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Handler;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public final class RenameShowListener implements DialogInterface.OnShowListener {
    public final RenameDialogFragment dialog;

    public RenameShowListener(RenameDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // requireContext throws IllegalStateException if the fragment is no longer attached when
        // the action runs; a null InputMethodManager skips only the keyboard request.
        Runnable action = () -> {
            this.dialog.nameEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) this.dialog.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(this.dialog.nameEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        };
        Handler handler = new Handler();
        handler.postDelayed(action, 100);
    }
}
