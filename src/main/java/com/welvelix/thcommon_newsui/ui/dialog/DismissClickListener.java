/*
 * Handles a click by type code. Code 0 closes an AdjustFontSizeDialog, allowing state loss. Any
 * other code reports a choice from a ChooseAppDialogFragment to its parent and then dismisses it.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.dialog.ChooseAppDialogFragment;

public final class DismissClickListener implements View.OnClickListener {
    public final int type;
    public final DialogFragment target;

    public DismissClickListener(DialogFragment dialogFragment, int i) {
        this.type = i;
        this.target = dialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ((AdjustFontSizeDialog) this.target).dismissAllowingStateLoss();
                break;
            default:
                ChooseAppDialogFragment chooseDialog = (ChooseAppDialogFragment) this.target;
                chooseDialog.getClass();
                Bundle bundle = new Bundle();
                bundle.putInt("bundle_key_choose", 1002);
                // The result goes to the parent fragment manager under
                // "request_key_choose_result", with 1002 stored under "bundle_key_choose". It is
                // set before dismiss, while the dialog is still attached to that manager.
                chooseDialog.getParentFragmentManager().setFragmentResult("request_key_choose_result", bundle);
                chooseDialog.dismiss();
                break;
        }
    }
}
