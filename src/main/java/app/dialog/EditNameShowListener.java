/*
 * Once the EditNameDialogFragment's dialog is shown, waits 100 ms and then focuses the name field
 * and asks the input method to show the keyboard.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;


public final class EditNameShowListener implements DialogInterface.OnShowListener {
    public final EditNameDialogFragment dialog;

    public EditNameShowListener(EditNameDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // The no-argument Handler posts to the looper of the thread that calls onShow;
        // requireContext throws if the fragment has detached before the delay ends.
        new Handler().postDelayed(() -> {
            // The name field takes focus and the keyboard opens once the window is up.
            dialog.nameEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) dialog.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(dialog.nameEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
    }
}
