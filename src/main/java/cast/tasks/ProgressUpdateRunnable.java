/*
 * Delivers the duration value posted by CastWebPlayerListener to the view's onProgressUpdate. It
 * reaches the view through the listener's presenter and does nothing if the view is null.
 */
package cast.tasks;

import castview.CastVideoView;

public final class ProgressUpdateRunnable implements Runnable {
    public final CastWebPlayerListener presenter;
    public final float progress;

    public ProgressUpdateRunnable(CastWebPlayerListener presenter, float progress) {
        this.presenter = presenter;
        this.progress = progress;
    }

    @Override
    public final void run() {
        CastWebPlayerListener listener = this.presenter;
        CastVideoView castVideoView = (CastVideoView)listener.presenter.view;
        if (castVideoView == null) {
            return;
        }
        castVideoView.onProgressUpdate(this.progress);
    }
}
