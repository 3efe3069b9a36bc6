package app.ui2;

import android.content.DialogInterface;
import android.os.Handler;

import app.player.fullscreen.DelayedShowRunnable;

/**
 * Runs follow-up work on the edit dialog once it has appeared.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final WebBrowserHomeFragment.AddOnlineRecommendationDialogFragment holder;

    public DialogShowListener(WebBrowserHomeFragment.AddOnlineRecommendationDialogFragment recommendationEditDialog) {
        this.holder = recommendationEditDialog;
    }

    public final void onShow(DialogInterface dialogInterface) {
        // The 100 ms delay lets the window settle before the task runs.
        new Handler().postDelayed(new DelayedShowRunnable(this.holder, 2), 100L);
    }
}
