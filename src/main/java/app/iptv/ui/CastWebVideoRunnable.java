package app.iptv.ui;

import castweb.CastWebVideoPresenter2;
import com.welvelix.thvideoplayer.ui.activity.CastWebVideoActivity;
import app.mvp.PresenterHolder;

public final class CastWebVideoRunnable implements Runnable {
    public final CastWebVideoActivity activity;
    public final boolean isShowing;
    public CastWebVideoRunnable(CastWebVideoActivity activity, boolean isShowing) {
        this.activity = activity;
        this.isShowing = isShowing;
    }

    @Override
    public final void run() {
        PresenterHolder<CastWebVideoPresenter2> presenterHolder = this.activity.presenterHolder;
        // The auto-play dialog is disallowed on both paths.
        this.activity.autoPlayDialogAllowed = false;
        // true: refresh, start playback, hide play (8 is GONE) and show pause (0 is VISIBLE).
        // false: refresh only, show play and hide pause.
        if(this.isShowing) {
            presenterHolder.getPresenter().getDuration();
            presenterHolder.getPresenter().startTimer();
            this.activity.playButton.setVisibility(8);
            this.activity.pauseButton.setVisibility(0);
            return;
        }

        presenterHolder.getPresenter().getDuration();
        this.activity.playButton.setVisibility(0);
        this.activity.pauseButton.setVisibility(8);
    }
}
