/*
 * One click-listener class serves two dialogs. The type passed at construction picks the branch,
 * which casts the stored fragment to the matching dialog class and dismisses it.
 */
package app.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.logging.Logger2;
import videoplayer.ui.DetectCastDevicesFragment;

/**
 * Shared button handler; type 0 expects a TransferProgressDialog, and any other value expects a
 * DetectCastDevicesFragment.
 */
public final class DialogButtonClickListener implements View.OnClickListener {

    /**
     * Picks the branch in onClick. It must agree with the runtime class of target, or the cast
     * there throws ClassCastException.
     */
    public final int type;
    public final DialogFragment target;

    public DialogButtonClickListener(DialogFragment dialogFragmentType, int type) {
        this.type = type;
        target = dialogFragmentType;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0: {
                TransferProgressDialog download2BackgroundDialogFragment = (TransferProgressDialog) target;
                new Bundle().putBoolean("ok", true);
                download2BackgroundDialogFragment.dismiss();
                break;
            }

            default: {
                DetectCastDevicesFragment castDialogFragment = (DetectCastDevicesFragment) target;
                Logger2 logger = DetectCastDevicesFragment.LOG;
                castDialogFragment.dismiss();
                // The result is posted after the dismiss, with an empty bundle, so a listener on
                // the cast_to_browser key reacts to the key alone.
                castDialogFragment.getParentFragmentManager().setFragmentResult("cast_to_browser", new Bundle());
                break;
            }
        }
    }

}
