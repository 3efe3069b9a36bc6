/*
 * Click handler that toggles the player's repeat mode from the action bar. When the bar has a
 * listener, it logs a "click_play_order" event with source "default", reaches the widget
 * controller through that listener, toggles repeat mode if playback callbacks exist, and then
 * calls scheduleHideControls.
 */
package floatingwindow;

import android.view.View;

import analytics.EventTracker;
import app.music.ui.MusicAnalytics;
import app.player.fullscreen.FullScreenVideoWidgetController;
import app.player.fullscreen.VideoPlayManagerImpl;
import app.player.fullscreen.VideoActionListener;
import com.welvelix.thvideoplayer.ui.view.VideoActionBarView;

public final class ActionBarPlayOrderClickListener implements View.OnClickListener {
    public final VideoActionBarView actionBar;

    public ActionBarPlayOrderClickListener(VideoActionBarView videoActionBarView) {
        this.actionBar = videoActionBarView;
    }

    @Override
    public final void onClick(View view) {
        VideoActionBarView fragment = this.actionBar;
        if (fragment.actionListener != null) {
            MusicAnalytics.logEvent("source", "default", EventTracker.getInstance(), "click_play_order");
            FullScreenVideoWidgetController fullScreenVideoWidgetController = ((VideoActionListener) fragment.actionListener).widget;
            VideoPlayManagerImpl.PlaybackActions playbackActions = fullScreenVideoWidgetController.playerCallbacks;
            // Playback callbacks may be absent; scheduleHideControls still runs in that case, so
            // the controls get the same timer handling whether or not the mode changed.
            if (playbackActions != null) {
                playbackActions.toggleRepeatMode();
            }
            fullScreenVideoWidgetController.scheduleHideControls();
        }
    }
}
