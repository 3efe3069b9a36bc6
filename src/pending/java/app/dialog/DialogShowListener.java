package app.dialog;

import android.content.DialogInterface;
import android.os.Handler;

import com.applovin.impl.t9_2;

/**
 * Runs the follow-up action 100ms after the dialog shows, so the window is ready.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
  public final CreateVaultFolderDialogFragment dialog;

  public DialogShowListener(CreateVaultFolderDialogFragment dialog) {
    this.dialog = dialog;
  }

  public final void onShow(DialogInterface dialogInterface) {
    new Handler().postDelayed(new t9_2(dialog, 3), 100L);
  }
}
