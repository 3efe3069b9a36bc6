/*
 * Applies a play state change on the main thread. It starts the presenter's timer when playing and
 * stops it otherwise, then tells the video view.
 */
package cast.tasks;

import com.welvelix.thvideoplayer.ui.presenter.CastWebVideoPresenter;

import castview.CastVideoView;

public final class PlayStateRunnable implements Runnable {
    /**
     * This field holds the listener, not the presenter. The presenter is reached through the
     * listener's own presenter field.
     */
    public final CastWebPlayerListener presenter;
    public final boolean playing;

    public PlayStateRunnable(CastWebPlayerListener presenter, boolean playing) {
        this.presenter = presenter;
        this.playing = playing;
    }

    @Override
    public final void run() {
        CastWebPlayerListener listener = this.presenter;
        CastWebVideoPresenter castWebVideoPresenter = listener.presenter;
        CastVideoView castVideoView = (CastVideoView)castWebVideoPresenter.view;
        // With no view, the timer is left as it was, so a pause that arrives after the view is
        // gone does not stop it.
        if (castVideoView == null) {
            return;
        }
        boolean bl = this.playing;
        if (bl) {
            castWebVideoPresenter.startTimer();
        } else {
            castWebVideoPresenter.stopTimer();
        }
        castVideoView.onPlayStateChanged(bl);
    }
}
