package app.ui2;

import android.content.DialogInterface;
import android.os.Handler;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Runs follow-up work on the edit dialog once it has appeared.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final WebBrowserHomeFragment.AddOnlineRecommendationDialogFragment holder;

    public DialogShowListener(WebBrowserHomeFragment.AddOnlineRecommendationDialogFragment recommendationEditDialog) {
        this.holder = recommendationEditDialog;
    }

    public final void onShow(DialogInterface dialogInterface) {
        // The 100 ms delay lets the window settle before the task runs.
        // As FileRenameShowListener does for the rename dialog: the name field takes focus and
        // the keyboard opens.
        new Handler().postDelayed(() -> {
            this.holder.nameInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) this.holder.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(this.holder.nameInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100L);
    }
}
