/*
 * Reports the open-app choice to the parent FragmentManager under request_key_choose_result, with
 * bundle_key_choose set to 1001, then closes the dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.view.View;

public final class ChooseAppClickListener implements View.OnClickListener {
  public final ChooseAppDialogFragment dialog;

  public ChooseAppClickListener(ChooseAppDialogFragment dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    ChooseAppDialogFragment dialog = this.dialog;
    Bundle resultBundle = new Bundle();
    resultBundle.putInt("bundle_key_choose", 1001);
    // A listener registered for this key gets the bundle once its lifecycle is at least STARTED.
    dialog.getParentFragmentManager().setFragmentResult("request_key_choose_result", resultBundle);
    dialog.dismiss();
  }
}
