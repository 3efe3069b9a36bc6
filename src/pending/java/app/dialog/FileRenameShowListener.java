package app.dialog;

import android.content.DialogInterface;
import android.os.Handler;

import com.applovin.impl.mediation.ads.InputFocusRunnable;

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
    // Handler() binds to the current looper. onShow runs on the main thread, so the runnable
    // executes there 100 ms after the dialog is shown.
    final Handler handler = new Handler();

    final InputFocusRunnable runnable = new InputFocusRunnable(dialog, 2);
    handler.postDelayed(runnable, 100);
  }
}
