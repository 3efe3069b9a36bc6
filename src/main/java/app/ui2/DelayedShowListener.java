/*
 * When the recommendation dialog is shown, waits 100 ms, then focuses the dialog's name field and
 * asks the input method manager to show the soft keyboard for it.
 */
package app.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;


public final class DelayedShowListener implements DialogInterface.OnShowListener {
    public final AddOnlineRecommendationDialog owner;

    public DelayedShowListener(AddOnlineRecommendationDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // The no-argument Handler uses the current thread's Looper, so the focus and keyboard work
        // runs on the thread that delivered onShow.
        new Handler().postDelayed(() -> {
            // The name field takes focus and the keyboard opens once the window is up.
            owner.mNameEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) owner.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(owner.mNameEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
    }
}
