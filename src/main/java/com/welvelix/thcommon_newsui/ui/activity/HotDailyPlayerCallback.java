/*
 * Lets an outside controller stop, pause and resume the ExoPlayer held by HotDailyNewsActivity,
 * and mirrors each change in the activity's voice UI. Every method checks that the activity is
 * neither finishing nor destroyed before touching the player or views; stop() still calls
 * NewsPlayerHelper.stop in either case.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import androidx.media3.exoplayer.ExoPlayer;
import newsplayer.NewsPlayerHelper;
import newsplayer.PlaybackControlListener;

public final class HotDailyPlayerCallback implements PlaybackControlListener {
    public final HotDailyNewsActivity activity;

    public HotDailyPlayerCallback(HotDailyNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void stop() {
        final HotDailyNewsActivity activity = this.activity;
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            // The player is stopped, released and the field nulled, so play() does nothing
            // afterwards until a new player is set on the activity.
            if (activity.exoPlayer != null) {
                activity.exoPlayer.stop();
                activity.exoPlayer.release();
                activity.exoPlayer = null;
            }
            activity.showVoicePaused();
            NewsPlayerHelper.stop(activity);
        } else {
            NewsPlayerHelper.stop(activity);
        }
    }

    @Override
    public final void pause() {
        HotDailyNewsActivity activity = this.activity;
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            final ExoPlayer mediaPlayer = activity.exoPlayer;
            // Pauses only a playing player; setPlayWhenReady(false) keeps the position so play()
            // can resume from it.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                activity.exoPlayer.setPlayWhenReady(false);
                activity.showVoicePaused();
            }
        }
    }

    @Override
    public final void play() {
        HotDailyNewsActivity activity = this.activity;
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            final ExoPlayer mediaPlayer = activity.exoPlayer;
            if (mediaPlayer != null) {
                final int status = mediaPlayer.getPlaybackState();
                // 3: ready to play, 4: playback ended
                if (status == 3) {
                    // Every branch shows the floating voice view before playback starts.
                    activity.showVoiceFloat();
                    activity.exoPlayer.setPlayWhenReady(true);
                    activity.showVoicePlaying();
                } else {
                    final int state = status;
                    if (state == 4) {
                        activity.showVoiceFloat();
                        // Ended playback restarts from the first media item at position 0.
                        activity.exoPlayer.seekTo(0, 0L);
                        activity.exoPlayer.setPlayWhenReady(true);
                        activity.showVoicePlaying();
                    } else {
                        activity.showVoiceFloat();
                        // Any other state goes through prepare() before playing; prepare() on an
                        // idle player loads its media again.
                        activity.exoPlayer.prepare();
                        activity.exoPlayer.setPlayWhenReady(true);
                        activity.showVoicePlaying();
                    }
                }
            }
        }
    }
}
