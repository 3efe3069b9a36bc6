/*
 * Runnable with two behaviours chosen by kind. Kind 0 logs a cast-detection analytics event and
 * hands the play manager to a follow-up task on the main thread. Any other kind treats the target
 * as a topic load error handler and reports an ApiError to it.
 */
package app.player.fullscreen;

import android.os.Handler;
import android.os.Looper;

import analytics.EventTracker;
import com.welvelix.thcommon_newsui.manager.TopicLoadErrorHandler;
import com.welvelix.thcommon_newsui.ui.activity.CategoryLoadRunnable;
import error.ApiError;

public final class CastDiscoveryRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public CastDiscoveryRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                VideoPlayManagerImpl playManager = (VideoPlayManagerImpl) target;
                EventTracker.getInstance().trackEvent("start_detecting_cast_device", null);
                // A new main-looper Handler is used, so the follow-up runs on the UI thread even
                // when this runnable runs on another thread.
                new Handler(Looper.getMainLooper()).post(
                        new CategoryLoadRunnable(playManager, 1));
                return;
            }
            default: {
                ((TopicLoadErrorHandler) target).handleError(
                        new ApiError(10003, "topic list response Body is null."));
                return;
            }
        }
    }
}
