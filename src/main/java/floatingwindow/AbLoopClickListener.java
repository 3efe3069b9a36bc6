/*
 * Reaches the player through the view's callback, which must be a PlayerCallback or the cast
 * fails. It writes pointA before checking pointB, so the refreshed labels and the applied loop
 * reflect both changes. The controls are then scheduled to hide and the new A is logged.
 */
package floatingwindow;

import android.view.View;
import android.widget.Toast;

import com.welvelix.thvideoplayer.ui.view.AbLoopView;

import app.ads.gam.GamRewardListener;
import app.player.fullscreen.FullScreenVideoWidgetController;
import app.player.fullscreen.FullScreenVideoWidgetController.PlayerCallback;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Sets loop point A to the player's position and clears point B
 * when it is not after A.
 */
public final class AbLoopClickListener implements View.OnClickListener {

    public final AbLoopView loopView;

    public AbLoopClickListener(AbLoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final void onClick(View it) {
        AbLoopView lv = loopView;

        AbLoopView.Callback callback = lv.callback;
        // Without a callback there is no player to read, so the click does nothing.
        if (callback == null) return;

        GamRewardListener cb = new GamRewardListener(lv);
        FullScreenVideoWidgetController player = ((PlayerCallback) callback).controller;
        long playPos = player.lastSeekPosition;
        // Fall back to the current position when no seek position is set
        if (playPos <= 0) {
            playPos = player.currentPosition;
        }

        AbLoopView view = (AbLoopView) cb.target;
        view.pointA = playPos;

        long pointB = view.pointB;
        // A negative pointB means unset. For example, with A at 5000 and B at 4000, B is cleared
        // to -1 and a toast is shown.
        if (pointB >= 0 && pointB <= playPos) {
            view.pointB = -1;
            Toast.makeText(view.getContext(), view.getContext().getString(R.string.ab_loop_time_position_should_not_be_below_a), Toast.LENGTH_SHORT).show();
        }

        view.updateLabels();
        view.applyLoop();

        AbLoopView.Callback listener = view.callback;
        if (listener != null) {
            ((PlayerCallback) listener).controller.scheduleHideControls();
        }

        AbLoopView.LOG.debug("Set point A: ".concat(view.formatTime(playPos)));
    }
}
