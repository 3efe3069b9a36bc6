/*
 * When the create-folder dialog is shown, posts a focus task for it on a handler bound to the
 * calling thread's looper, so it runs 100 ms after the show callback.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Handler;

import com.welvelix.thcommon_newsui.ui.dialog.FocusRunnable;

public final class DelayedShowListener implements DialogInterface.OnShowListener {
  public final CreateVaultFolderDialogFragment dialog;

  public DelayedShowListener(CreateVaultFolderDialogFragment dialog) {
    this.dialog = dialog;
  }

  public final void onShow(DialogInterface dialogInterface) {
    new Handler().postDelayed(new FocusRunnable(dialog, 2), 100L);
  }
}
