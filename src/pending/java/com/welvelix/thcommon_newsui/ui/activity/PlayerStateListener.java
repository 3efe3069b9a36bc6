package com.welvelix.thcommon_newsui.ui.activity;

import display.KeepScreenOnHelper;
import playercore.PlayerCore;
import app.logging.Logger2;

/**
 * Passes play, stop and end events from the player on to the daily news screen.
 */
public final class PlayerStateListener implements PlayerCore.PlayerEventListener {
    public final HotDailyNewsActivity activity;

    public PlayerStateListener(HotDailyNewsActivity hotDailyNewsActivity) {
        this.activity = hotDailyNewsActivity;
    }

    @Override
    public final void onIsPlayingChanged(boolean z) {
        HotDailyNewsActivity hotDailyNewsActivity = this.activity;
        if (z) {
            Logger2 logger2 = HotDailyNewsActivity.logger;
            hotDailyNewsActivity.onPlayStarted();
            return;
        }
        Logger2 logger22 = HotDailyNewsActivity.logger;
        hotDailyNewsActivity.onPlayStopped();
    }

    @Override
    public final void onPlaybackStateChanged(int i2) {
        // 4 = playback ended
        if (i2 == 4) {
            Logger2 logger2 = HotDailyNewsActivity.logger;
            HotDailyNewsActivity hotDailyNewsActivity = this.activity;
            // At the end, the progress loop is stopped and the keep-screen-on hold is released, so
            // the screen can turn off.
            hotDailyNewsActivity.onPlayCompleted();
            hotDailyNewsActivity.isPlaying = false;
            hotDailyNewsActivity.handler.removeCallbacks(hotDailyNewsActivity.progressRunnable);
            hotDailyNewsActivity.onPlayStopped();
            KeepScreenOnHelper.release(hotDailyNewsActivity);
        }
    }
}
