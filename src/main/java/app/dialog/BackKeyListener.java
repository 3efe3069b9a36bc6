/*
 * Back-key handler for the disclaimer dialog: when the back key is released it finishes the
 * hosting activity and reports the event as consumed.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
  public final DisclaimerDialogFragment fragment;

  public BackKeyListener(DisclaimerDialogFragment disclaimerDialogFragment) {
    this.fragment = disclaimerDialogFragment;
  }

  public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
    Fragment fragment = this.fragment;
    // back key released: close the hosting activity
    if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
      fragment.requireActivity().finish();
      return true;
    }
    // Back key down and every other key return false, which leaves them to the dialog's default
    // handling.
    return false;
  }
}
