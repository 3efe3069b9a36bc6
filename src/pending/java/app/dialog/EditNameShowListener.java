package app.dialog;

import android.content.DialogInterface;
import android.os.Handler;

import com.applovin.impl.mediation.ads.UiTaskRunnable;

public final class EditNameShowListener implements DialogInterface.OnShowListener {
    public final EditNameDialogFragment dialog;

    public EditNameShowListener(EditNameDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // new Handler() uses the calling thread's looper, and onShow runs on the main thread, so
        // the task runs there 100 ms after the dialog appears.
        new Handler().postDelayed(new UiTaskRunnable(dialog, 4), 100);
    }
}
