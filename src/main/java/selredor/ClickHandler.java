package selredor;

import android.view.View;


import app.dialogs.ConfirmationDialogFragment;
import app.media.helper.PermissionHelper;
import app.ui2.CastGuideCallback;
import app.ui2.CastTabFragment;

/**
 * Kind 1 starts the cast permission flow, and
 * any other kind confirms a dialog.
 */
public final class ClickHandler implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (this.kind) {
            // Case 0 (a Moloco SDK native-ad click, SDK code) is created nowhere in the tree and was dropped.
            case 1: {
                CastTabFragment cast = (CastTabFragment) this.target;
                if (cast.requireActivity() != null) {
                    PermissionHelper.start(cast.requireActivity(), new CastGuideCallback(cast));
                }
                return;
            }
            default: {
                ConfirmationDialogFragment confirmationDialogFragment = (ConfirmationDialogFragment) this.target;
                // The dialog is dismissed before the positive action runs, so that action sees it
                // already closed.
                confirmationDialogFragment.dismiss();
                confirmationDialogFragment.onPositiveClick();

            }
        }
    }
}
