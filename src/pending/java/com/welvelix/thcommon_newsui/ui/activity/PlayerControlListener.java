/*
 * Drives the news summary's audio player from external play, pause and stop commands, keeping the
 * activity's playing flag, progress handler and displayed state in step. Each command first checks
 * whether the activity is finishing or destroyed. In that case pause and play do nothing, while
 * stop still clears the playing flag, removes the progress callback and stops the player helper.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.os.Handler;

import media.ExoPlayerWrapper;
import media.MediaPlayer2;
import newsplayer.NewsPlayerHelper;
import newsplayer.PlaybackControlListener;
import app.logging.Logger2;

public final class PlayerControlListener implements PlaybackControlListener {
    public final NewsSummaryActivity activity;

    public PlayerControlListener(NewsSummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void pause() {
        NewsSummaryActivity activity = this.activity;

        if (activity.isFinishing() || activity.isDestroyed()) {

        } else {
            MediaPlayer2 player = activity.player;

            // Pausing applies only while the player reports playing, so a second pause leaves the
            // displayed state alone.
            if (player != null && player.isPlaying()) {
                activity.player.setPlayWhenReady(false);
                activity.showPausedState();
            }
        }
    }

    @Override
    public final void stop() {
        NewsSummaryActivity activity = this.activity;

        // The progress runnable and handler are read once up front, because both branches remove
        // the runnable.
        Runnable runnable = activity.progressRunnable;
        Handler handler = activity.handler;
        if (activity.isFinishing() || activity.isDestroyed()) {
            Logger2 logger = NewsSummaryActivity.logger;
            activity.isPlaybackActive = false;
            handler.removeCallbacks(runnable);
            NewsPlayerHelper.stop(activity);
            return;
        }

        ExoPlayerWrapper exoPlayer = activity.player;
        if (exoPlayer != null) {
            exoPlayer.stop();
            activity.player.clearMediaItems();
            // A playingIndex of -1 marks that no item is playing.
            activity.playingIndex = -1;
        }
        // The paused state is shown even when no player exists.
        activity.showPausedState();
        activity.isPlaybackActive = false;
        handler.removeCallbacks(runnable);
        NewsPlayerHelper.stop(activity);
    }

    @Override
    public final void play() {
        NewsSummaryActivity activity = this.activity;
        if (activity.isFinishing() || activity.isDestroyed()) {

        } else {
            ExoPlayerWrapper exoPlayer = activity.player;
            if (exoPlayer != null) {
                int playbackState = exoPlayer.getPlaybackState();
                // In state 3 the player only needs play-when-ready set. Any state other than 3 or
                // 4 gets prepare() first.
                if (playbackState == 3) {
                    activity.player.setPlayWhenReady(true);
                    activity.showPlayingState();
                } else {
                    if (playbackState != 4) {
                        activity.player.prepare();
                        activity.player.setPlayWhenReady(true);
                        activity.showPlayingState();
                        return;
                    }
                    // Playback ended: restart from the beginning
                    activity.player.seekToPosition(0L, 0, false);
                    activity.player.setPlayWhenReady(true);
                    activity.showPlayingState();
                }
            }
        }
    }
}
