package app.dialog;

import android.content.DialogInterface;
import android.os.Handler;

import com.applovin.impl.DelayedActionRunnable;

public final class RenameShowListener implements DialogInterface.OnShowListener {
    public final RenameDialogFragment dialog;

    public RenameShowListener(RenameDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // Delays the action 100 ms after showing. The Handler takes the main looper because onShow
        // runs on the main thread.
        DelayedActionRunnable action = new DelayedActionRunnable(this.dialog, 4);
        Handler handler = new Handler();
        handler.postDelayed(action, 100);
    }
}
