/*
 * Routes a view click to one of four actions picked by the kind fixed at construction, acting on
 * the target passed with it. Kind 1 starts the cast permission flow for a cast tab fragment, kinds
 * 2 and 3 post a fragment result to the target's parent fragment manager and then dismiss the
 * target, and any other kind dismisses an alert dialog.
 */
package selredor;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;


import app.dialog.PlayVideoTipsDialogFragment;
import app.dialogs.MoreOptionsFragment;
import app.media.helper.PermissionHelper;
import app.ui2.CastGuideCallback;
import app.ui2.CastTabFragment;

public final class OptionsClickHandler implements View.OnClickListener {

    /**
     * Chooses the branch in onClick, and the target must be of the type that branch casts to, or
     * the click throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public OptionsClickHandler(Object target, int kind) {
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
            case 2: {
                PlayVideoTipsDialogFragment dlg = (PlayVideoTipsDialogFragment) this.target;
                Bundle bundle = new Bundle();
                bundle.putBoolean("refresh_web_page", true);
                dlg.getParentFragmentManager().setFragmentResult("request_listener", bundle);
                dlg.dismiss();
                return;
            }
            case 3: {
                MoreOptionsFragment mof = (MoreOptionsFragment) this.target;

                Bundle bundle = new Bundle();
                bundle.putInt("operation_type", 1);
                mof.getParentFragmentManager().setFragmentResult("more_options", bundle);
                mof.dismiss();
                return;
            }
            default:

                ((AlertDialog) this.target).dismiss();

        }
    }
}
