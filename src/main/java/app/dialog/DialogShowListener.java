/*
 * On show, the create-folder dialog gets a focus task that runs 100 ms later through a handler on
 * the current thread's looper, outside the show callback itself.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Handler;

import com.welvelix.thcommon_newsui.ui.dialog.FocusRunnable;

public final class DialogShowListener implements DialogInterface.OnShowListener {
  public final CreateVaultFolderDialogFragment dialog;

  public DialogShowListener(CreateVaultFolderDialogFragment dialog) {
    this.dialog = dialog;
  }

  public final void onShow(DialogInterface dialogInterface) {
    new Handler().postDelayed(new FocusRunnable(dialog, 2), 100L);
  }
}
