/*
 * Focuses a RenameFileDialog's name field and requests the soft keyboard 100 ms after the dialog
 * is shown.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Handler;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * A DialogInterface.OnShowListener implementation that can perform an action on a RenameFileDialog
 * after a delay.
 */
public final class FileRenameShowListener implements DialogInterface.OnShowListener {
  public final RenameFileDialog dialog;

  public FileRenameShowListener(RenameFileDialog dialog) {

    this.dialog = dialog;
  }

  @Override
  public final void onShow(DialogInterface dialogInterface) {
    final Handler handler = new Handler();

    // Runs on the Handler's thread after the delay; requireContext throws if the fragment is
    // detached by then.
    final Runnable runnable = () -> {
      this.dialog.nameEdit.requestFocus();
      InputMethodManager imm = (InputMethodManager) this.dialog.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      // A null InputMethodManager just skips the keyboard request; the field keeps focus.
      if (imm != null) {
        imm.showSoftInput(this.dialog.nameEdit, InputMethodManager.SHOW_IMPLICIT);
      }
    };
    handler.postDelayed(runnable, 100);
  }
}
