/*
 * Updates the cast web video screen's play controls after a play-state change. Both branches
 * refresh the duration through the presenter; only the true branch also starts its timer.
 */
package app.iptv.ui;

import android.view.View;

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
        // Set false before either branch, so the auto-play dialog is no longer allowed whichever
        // state is applied.
        this.activity.autoPlayDialogAllowed = false;
        // true: refresh, start playback, hide play and show pause.
        // false: refresh only, show play and hide pause.
        if(this.isShowing) {
            presenterHolder.getPresenter().getDuration();
            presenterHolder.getPresenter().startTimer();
            this.activity.playButton.setVisibility(View.GONE);
            this.activity.pauseButton.setVisibility(View.VISIBLE);
            return;
        }

        // No timer is started here, unlike the true branch.
        presenterHolder.getPresenter().getDuration();
        this.activity.playButton.setVisibility(View.VISIBLE);
        this.activity.pauseButton.setVisibility(View.GONE);
    }
}
