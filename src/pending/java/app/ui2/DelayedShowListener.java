package app.ui2;

import android.content.DialogInterface;
import android.os.Handler;

import app.norlalio.DelayedPost;

/**
 * Waits 100 ms after the dialog is shown before running the deferred step.
 */
public final class DelayedShowListener implements DialogInterface.OnShowListener {
    public final AddOnlineRecommendationDialog owner;

    public DelayedShowListener(AddOnlineRecommendationDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // A Handler with no Looper argument binds to the calling thread, here the UI thread that
        // delivers onShow.
        new Handler().postDelayed(new DelayedPost(owner, 2), 100);
    }
}
