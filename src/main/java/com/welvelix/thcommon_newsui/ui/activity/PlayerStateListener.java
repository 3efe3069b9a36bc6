/*
 * Media3 player listener that keeps the daily news screen's voice controls in step with playback:
 * playing and paused states switch the controls, and reaching the end stops progress updates.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import display.KeepScreenOnHelper;
import androidx.media3.common.Player;
import app.logging.Logger2;

public final class PlayerStateListener implements Player.Listener {
    public final HotDailyNewsActivity activity;

    public PlayerStateListener(HotDailyNewsActivity hotDailyNewsActivity) {
        this.activity = hotDailyNewsActivity;
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        HotDailyNewsActivity hotDailyNewsActivity = this.activity;
        if (isPlaying) {
            Logger2 logger2 = HotDailyNewsActivity.logger;
            hotDailyNewsActivity.showVoicePlaying();
            return;
        }
        Logger2 logger22 = HotDailyNewsActivity.logger;
        hotDailyNewsActivity.showVoicePaused();
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        // 4 = playback ended
        if (playbackState == 4) {
            Logger2 logger2 = HotDailyNewsActivity.logger;
            HotDailyNewsActivity hotDailyNewsActivity = this.activity;
            // On the end state the voice UI is reset, the progress loop stopped by clearing its
            // flag and removing the queued updater, and paused controls shown; other states are
            // ignored.
            hotDailyNewsActivity.resetVoiceUi();
            hotDailyNewsActivity.progressRunning = false;
            hotDailyNewsActivity.mainHandler.removeCallbacks(hotDailyNewsActivity.progressUpdater);
            hotDailyNewsActivity.showVoicePaused();
            // Releasing the keep-screen-on hold lets the display sleep once playback is over.
            KeepScreenOnHelper.release(hotDailyNewsActivity);
        }
    }
}
