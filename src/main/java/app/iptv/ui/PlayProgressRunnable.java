/*
 * Pushes one playback position into a CastWebVideoActivity: the progress bar receives a
 * percentage, and currentTimeView receives the position formatted by
 * CastMediaController.formatTime.
 */
package app.iptv.ui;

import com.welvelix.thvideoplayer.ui.activity.CastWebVideoActivity;

import app.httpserver.CastMediaController;
import app.cast.MediaItemFactory;

/**
 * 处理媒体播放进度的更新
 */
public final class PlayProgressRunnable implements Runnable {
    public final CastWebVideoActivity activity;
    public final float progress;

    public PlayProgressRunnable(CastWebVideoActivity activity, float progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public final void run() {
        final float progress = this.progress;
        final CastWebVideoActivity activity = this.activity;
        // The float is multiplied by 1000 and truncated to long before use, so 12.5 becomes 12500
        // and 0.0004 becomes 0; that value goes with activity.duration to
        // calculateProgressPercent.
        int progressPercent = MediaItemFactory.calculateProgressPercent((long) (progress * 1000.0f), activity.duration);
        CastWebVideoActivity.LOG.info(" playProgress: " + progressPercent);
        activity.progressBar.setProgress(progressPercent);
        activity.currentTimeView.setText(CastMediaController.formatTime(progress));
    }
}
