package com.welvelix.thcommon_newsui.ui.activity;

import mediaplayer.PlayerWrapper;
import newsplayer.NewsPlayerHelper;
import newsplayer.PlaybackControlListener;

/**
 * Handles stop, pause and resume requests from the news audio controls; every branch checks the
 * activity first so a finished screen is not touched.
 */
public final class HotDailyPlayerCallback implements PlaybackControlListener {
    public final HotDailyNewsActivity activity;

    public HotDailyPlayerCallback(HotDailyNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void stop() {
        final HotDailyNewsActivity activity = this.activity;
        // When the activity is going away only the helper is stopped, and the player and views are
        // left alone.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            if (activity.player != null) {
                activity.player.stop();
                // After release this player is unusable; a fresh one is needed before the next
                // play.
                activity.player.release();
            }
            activity.showPausedState();
            // The helper is stopped in both branches so its state is cleared however the stop
            // arrives.
            NewsPlayerHelper.stop(activity);
        } else {
            NewsPlayerHelper.stop(activity);
        }
    }

    @Override
    public final void pause() {
        HotDailyNewsActivity activity = this.activity;
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            final PlayerWrapper mediaPlayer = activity.player;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                activity.player.setPlayWhenReady(false);
                activity.showPausedState();
            }
        }
    }

    @Override
    public final void play() {
        HotDailyNewsActivity activity = this.activity;
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            final PlayerWrapper mediaPlayer = activity.player;
            if (mediaPlayer != null) {
                // The state decides how to restart: play at once when ready, rewind when ended,
                // otherwise prepare first.
                final int status = mediaPlayer.getPlaybackState();
                // 3: ready to play, 4: playback ended
                if (status == 3) {
                    activity.onPlaybackStarting();
                    activity.player.setPlayWhenReady(true);
                    activity.showPlayingState();
                } else {
                    final int state = status;
                    if (state == 4) {
                        activity.onPlaybackStarting();
                        // An ended stream needs a seek to 0 or play-when-ready would have no
                        // effect.
                        activity.player.seekTo(0L, 0, false);
                        activity.player.setPlayWhenReady(true);
                        activity.showPlayingState();
                    } else {
                        activity.onPlaybackStarting();
                        // Any other state, such as idle, needs prepare before playback can begin.
                        activity.player.prepare();
                        activity.player.setPlayWhenReady(true);
                        activity.showPlayingState();
                    }
                }
            }
        }
    }
}
