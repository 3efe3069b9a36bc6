/*
 * Delivers a reported playback position to the video view's onPositionUpdate. It reaches the view
 * through the listener's presenter and does nothing if the view is null.
 */
package cast.tasks;

import castview.CastVideoView;

public final class PositionUpdateRunnable implements Runnable {
    public final CastWebPlayerListener presenter;
    public final float position;

    public PositionUpdateRunnable(CastWebPlayerListener presenter, float position) {
        this.presenter = presenter;
        this.position = position;
    }

    @Override
    public final void run() {
        CastWebPlayerListener listener = this.presenter;
        CastVideoView castVideoView = (CastVideoView)listener.presenter.view;
        if (castVideoView == null) {
            return;
        }
        castVideoView.onPositionUpdate(this.position);
    }
}
