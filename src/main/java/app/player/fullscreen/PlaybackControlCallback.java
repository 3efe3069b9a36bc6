/*
 * Relays playlist sheet events to FullScreenVideoWidgetController. Dismissing the sheet clears the
 * owner's sheet reference. Selecting an item hides the sheet and plays that item after a delay.
 * Both paths show the player controls again, while the clear action toggles the repeat mode.
 */
package app.player.fullscreen;

import android.os.Handler;

import analytics.EventTracker;
import floatingwindow.PlayerListenerHolder;
import app.music.ui.MusicAnalytics;

/** 播放列表面板的回调，转发给 FullScreenVideoWidgetController。 */
public final class PlaybackControlCallback implements PlayerListenerHolder.ItemSelectListener {
    public final FullScreenVideoWidgetController owner;

    public PlaybackControlCallback(FullScreenVideoWidgetController owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss() {
        FullScreenVideoWidgetController presenter = this.owner;
        presenter.playlistSheet = null;
        presenter.showController();
    }

    @Override
    public final void onItemSelected(int index) {
        // Playback is deferred 500 ms through PlaylistIndexUpdater, on a Handler bound to the
        // calling thread's looper. The sheet is hidden immediately.
        new Handler().postDelayed(new PlaylistIndexUpdater(this, index), 500L);
        FullScreenVideoWidgetController presenter = this.owner;
        if (presenter.playlistSheet != null) {
            presenter.playlistSheet.hide();
        }
        presenter.showController();
    }

    @Override
    public final void onCleared() {
        FullScreenVideoWidgetController presenter = this.owner;
        if (presenter.playerCallbacks != null) {
            // The click is logged with source=playlist before the repeat mode is toggled.
            MusicAnalytics.logEvent("source", "playlist", EventTracker.getInstance(), "click_play_order");
            presenter.playerCallbacks.toggleRepeatMode();
        }
    }
}
