/*
 * Media3 listener that keeps the video news detail screen in step with the player: it refreshes
 * the play button, starts or stops a progress updater posted on the activity's handler, toggles
 * the loading bar and reports playback errors with a toast.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import android.os.Handler;
import android.widget.Toast;

import androidx.annotation.NonNull;

import oneplayer.local.web.video.player.downloader.vault.R;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import app.logging.Logger2;

public final class VideoPlayerListener implements Player.Listener {
    public final VideoNewsDetailActivity activity;

    public VideoPlayerListener(VideoNewsDetailActivity videoNewsDetailActivity) {
        this.activity = videoNewsDetailActivity;
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        VideoNewsDetailActivity videoNewsDetailActivity = this.activity;
        Runnable runnable = videoNewsDetailActivity.progressUpdater;
        Handler handler = videoNewsDetailActivity.handler;
        Logger2 logger2 = VideoNewsDetailActivity.LOG;
        videoNewsDetailActivity.updatePlayButton();
        if (isPlaying) {
            // Removing before posting leaves a single queued copy of the updater even if playing
            // is reported twice.
            handler.removeCallbacks(runnable);
            handler.post(runnable);
            return;
        }
        // When playing stops the updater is removed and progress drawn once, so the bar shows
        // where playback stopped.
        handler.removeCallbacks(runnable);
        videoNewsDetailActivity.updatePlaybackProgress();
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        VideoNewsDetailActivity videoNewsDetailActivity = this.activity;
        VideoNewsDetailActivity.ViewHolder videoPlayerBinding = videoNewsDetailActivity.viewHolder;
        // Before the view holder exists, state changes are ignored.
        if (videoPlayerBinding != null) {
            // 2 = buffering, 3 = ready, 4 = ended
            videoPlayerBinding.loadingBar.setVisibility(playbackState == 2 ? View.VISIBLE : View.GONE);
            if (playbackState == 3) {
                // Once ready the fullscreen icon is hidden; nothing here shows it again.
                videoNewsDetailActivity.viewHolder.fullscreenIcon.setVisibility(View.GONE);
            }
            if (playbackState == 4) {
                // At the end only the updater is stopped; the button and progress are still
                // refreshed below.
                videoNewsDetailActivity.handler.removeCallbacks(videoNewsDetailActivity.progressUpdater);
            }
            videoNewsDetailActivity.updatePlayButton();
            videoNewsDetailActivity.updatePlaybackProgress();
        }
    }

    @Override
    public final void onPlayerError(@NonNull PlaybackException progressResult) {
        VideoNewsDetailActivity.LOG.error("play video failed.", progressResult);
        Toast.makeText(this.activity, R.string.video_news_play_failed, Toast.LENGTH_SHORT).show();
    }
}
