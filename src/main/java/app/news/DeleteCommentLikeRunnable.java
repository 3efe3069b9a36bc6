package app.news;

import app.tasks2.ErrorCallbacks;
import app.callback2.CommentCallback;

import com.welvelix.thvideoplayer.ui.view.BackgroundAudioInAppFloatingRootLayout;


/**
 * Runs one of two unrelated actions on the target, chosen by type. (The decompiled class also
 * carried an ad library's view lambda, which no app code posts.)
 */
public final class DeleteCommentLikeRunnable implements Runnable {
    public final Object target;
    public final int type;

    public DeleteCommentLikeRunnable(Object target, int i) {
        this.type = i;
        this.target = target;
    }

    @Override
    public final void run() {
        int i = this.type;
        Object target = this.target;
        switch (i) {
            case 0:
                // Code 10004 marks an HTTP-level failure when deleting a like.
                ErrorCallbacks.reportError(10004, "delete comment like http error", (CommentCallback) target);
                return;
            default:
                BackgroundAudioInAppFloatingRootLayout.applyDockState((BackgroundAudioInAppFloatingRootLayout) target);
                return;
        }
    }
}
