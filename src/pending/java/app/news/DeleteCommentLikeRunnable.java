package app.news;

import app.tasks2.ErrorCallbacks;
import app.callback2.CommentCallback;

import com.welvelix.thvideoplayer.ui.view.BackgroundAudioInAppFloatingRootLayout;

import net.pubnative.lite.sdk.mraid.MRAIDView;

/**
 * Runs one of three unrelated actions on the target, chosen by type.
 */
public final class DeleteCommentLikeRunnable implements Runnable {
    public final Object target;
    public final int type;

    public DeleteCommentLikeRunnable(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        int i = this.type;
        Object obj = this.target;
        switch (i) {
            case 0:
                // Code 10004 marks an HTTP-level failure when deleting a like.
                ErrorCallbacks.reportError(10004, "delete comment like http error", (CommentCallback) obj);
                return;
            case 1:
                MRAIDView.o((MRAIDView) obj);
                return;
            default:
                BackgroundAudioInAppFloatingRootLayout.applyDockState((BackgroundAudioInAppFloatingRootLayout) obj);
                return;
        }
    }
}
