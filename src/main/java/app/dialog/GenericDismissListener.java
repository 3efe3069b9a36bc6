/*
 * One click listener that closes either of two dialogs, choosing the cast by mode.
 */
package app.dialog;

import android.view.View;

import app.dialogs.AudioDetailsFragment;
import app.logging.Logger2;

public final class GenericDismissListener implements View.OnClickListener {
    public final Object target;
    public final int mode;


    public GenericDismissListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }



    @Override
    public final void onClick(View view) {
        // Mode 0 means the target is an OpenUrlConfirmDialogFragment, and any other mode means an
        // AudioDetailsFragment. A target of the other type throws ClassCastException.
        switch (mode) {
            case 0: {
                Logger2 log = OpenUrlConfirmDialogFragment.LOG;
                ((OpenUrlConfirmDialogFragment) target).dismiss();
                return;
            }
            default:
                ((AudioDetailsFragment) target).dismiss();
        }

    }
}
