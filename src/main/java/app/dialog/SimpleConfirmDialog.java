/*
 * Confirmation dialog whose positive button only closes it, while the negative button first posts
 * ARGUMENTS_NEGATIVE_CLICK on the parent fragment manager under REQUEST_KEY.
 */
package app.dialog;

import android.os.Bundle;

public class SimpleConfirmDialog extends ConfirmDialogFragment {
  @Override
  public final void onPositiveClick() {
    dismiss();
  }

  @Override
  public final void onNegativeClick() {
    Bundle bundle = new Bundle();
    bundle.putBoolean("ARGUMENTS_NEGATIVE_CLICK", true);
    getParentFragmentManager().setFragmentResult("REQUEST_KEY", bundle);
    dismiss();
  }
}
