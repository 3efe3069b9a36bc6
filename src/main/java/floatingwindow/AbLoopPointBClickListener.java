package floatingwindow;

import android.view.View;
import android.widget.Toast;

import com.welvelix.thvideoplayer.ui.view.AbLoopView;

import app.player.fullscreen.FullScreenVideoWidgetController;
import app.player.fullscreen.FullScreenVideoWidgetController.PlayerCallback;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Sets loop point B to the player's position; a position not after point A is refused.
 */
public final class AbLoopPointBClickListener implements View.OnClickListener {
    public final AbLoopView loopView;

    public AbLoopPointBClickListener(AbLoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final void onClick(View it) {
        AbLoopView view = loopView;
        AbLoopView.Callback callback = view.callback;
        // Without a callback there is no player to read a position from.
        if (callback == null) return;

        FullScreenVideoWidgetController player = ((PlayerCallback) callback).controller;
        long playPos = player.lastSeekPosition;
        // Fall back to the current position when no seek position is set
        if (playPos <= 0) {
            playPos = player.currentPosition;
        }

        // B must stay after A; a negative A means unset.
        if (view.pointA >= 0 && playPos <= view.pointA) {
            Toast.makeText(view.getContext(), view.getContext().getString(R.string.ab_loop_time_position_should_not_be_below_a), Toast.LENGTH_SHORT).show();
            return;
        }
        view.pointB = playPos;

        view.updateLabels();
        view.applyLoop();
        player.scheduleHideControls();

        AbLoopView.LOG.debug("Set point B: ".concat(view.formatTime(playPos)));
    }
}
