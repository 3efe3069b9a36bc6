/*
 * Reports a tap on the progress dialog's cancel button as a fragment result with an empty bundle,
 * leaving the reaction to whoever listens for that key.
 */
package app.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selsarel.main.ui.fragment.dialogfragment.VDProgressDialogFragment;

public final class CancelClickListener implements View.OnClickListener{
    public final VDProgressDialogFragment fragment;

    public CancelClickListener(VDProgressDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Bundle result = new Bundle();
        // A nested dialog posts to its parent's child manager, otherwise to the activity's
        // manager; a listener must be registered for the same key on that manager, and a fragment
        // with no activity posts nothing.
        if (fragment.getParentFragment() != null) {
            fragment.getParentFragmentManager().setFragmentResult("vd_progress_dialog_cancel_button_click", result);
        } else {
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                activity.getSupportFragmentManager().setFragmentResult("vd_progress_dialog_cancel_button_click", result);
            }
        }
    }
}
