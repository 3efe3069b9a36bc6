/*
 * Runnable that writes one formatted time into CastWebVideoActivity's durationView; the float
 * given at construction goes to CastMediaController.formatTime unscaled, with no multiplication by
 * 1000.
 */
package app.iptv.ui;

import com.welvelix.thvideoplayer.ui.activity.CastWebVideoActivity;

import app.httpserver.CastMediaController;

/**
 * 更新媒体播放时间显示
 */
public final class SetTimeTextRunnable implements Runnable {
    public final CastWebVideoActivity activity;
    public final float progress;

    public SetTimeTextRunnable(CastWebVideoActivity activity, float progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public final void run() {
        activity.durationView.setText(CastMediaController.formatTime(progress));
    }
}
