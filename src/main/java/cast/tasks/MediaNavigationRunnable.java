/*
 * Carries a navigation direction and a captured video view to the main thread, and picks next or
 * previous media from the sign of the direction.
 */
package cast.tasks;

import com.welvelix.thvideoplayer.ui.presenter.CastWebVideoPresenter;

import castview.CastVideoView;

public final class MediaNavigationRunnable implements Runnable {
    public final int mediaType;
    public final CastVideoView view;

    public MediaNavigationRunnable(int mediaType, CastVideoView castVideoView) {
        this.mediaType = mediaType;
        this.view = castVideoView;
    }

    @Override
    public final void run() {
        int n = this.mediaType;
        CastVideoView castVideoView = this.view;
        // Only positive values mean next: 1 plays the next item, while 0 and -1 both play the
        // previous one. The view is not rechecked here, so the caller must pass a non-null one, as
        // CastWebPlayerListener does.
        if (n > 0) {
            CastWebVideoPresenter.LOG.error("onMediaNavigationRequested: calling playNextMedia", null);
            castVideoView.playNextMedia();
            return;
        }
        CastWebVideoPresenter.LOG.error("onMediaNavigationRequested: calling playPreviousMedia", null);
        castVideoView.playPreviousMedia();
    }
}
