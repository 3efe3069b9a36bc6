package app.ui.listeners;



import app.tasks2.ErrorCallbacks;
import app.callback2.CommentCallback;

/**
 * mode picks the target type: 1 CommentCallback; other values do nothing. (The decompiled class
 * also carried an ad library's activity lambda, which no app code posts.)
 */
public final class DelayedActionRunnable implements Runnable {
    public final Object target;
    public final int mode;

    public DelayedActionRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        switch (mode) {
            // kind 0 is built nowhere; it named LocalVideoPlayerActivity.updatePlaybackState of another version
            case 1:
                // Reports error code 10005 for a news response that failed to parse as JSON.
                ErrorCallbacks.reportError(10005, "topNews response parse json error", (CommentCallback) target);
                return;
            default:
                return;
        }
    }
}
