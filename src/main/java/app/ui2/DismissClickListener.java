/*
 * A single click listener whose effect is chosen by an action code: it either opens the settings
 * screen from a fragment or dismisses one of three kinds of dialog. target is held as
 * View.OnCreateContextMenuListener, a type that both fragments and dialogs implement, and it is
 * cast on each click.
 */
package app.ui2;

import android.app.AlertDialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selsarel.main.ui.activity.SettingActivity;

import app.dialog.PlayVideoTipsDialogFragment;
import app.dialogs.ConfirmationDialogFragment;

/**
 * action decides what target is cast to: 0 a Fragment, 1 a
 * PlayVideoTipsDialogFragment, 2 a ConfirmationDialogFragment, any other value an AlertDialog. A
 * mismatched pair throws ClassCastException.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final int action;
    public final View.OnCreateContextMenuListener target;

    public DismissClickListener(View.OnCreateContextMenuListener onCreateContextMenuListener, int i) {
        this.action = i;
        this.target = onCreateContextMenuListener;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // This case does not close anything. It only starts settings from the fragment's
                // activity, and requireActivity throws if the fragment is detached.
                SettingActivity.startSettingActivity(((Fragment) this.target).requireActivity());
                return;
            case 1:
                ((PlayVideoTipsDialogFragment) this.target).dismiss();
                return;
            case 2:
                ConfirmationDialogFragment sheet = (ConfirmationDialogFragment) this.target;
                sheet.dismiss();
                sheet.dismiss();
                return;
            default:
                ((AlertDialog) this.target).dismiss();
                return;
        }
    }
}
