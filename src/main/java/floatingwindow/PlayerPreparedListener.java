/*
 * On MediaPlayer preparation, copies the video size into the view and requests a layout when both
 * dimensions are positive. It then posts show() to the view and tells the listener that playback
 * is prepared.
 */
package floatingwindow;

import android.media.MediaPlayer;


import com.welvelix.thvideoplayer.model.VideoViewListener;

public final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    public final MediaPlayerVideoView videoView;

    public PlayerPreparedListener(MediaPlayerVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        MediaPlayerVideoView videoView = this.videoView;
        // Size lookup errors are logged and swallowed, so show() and onPrepared still run.
        try {
            videoView.videoWidth = mediaPlayer.getVideoWidth();
            int height = videoView.videoHeight = mediaPlayer.getVideoHeight();
            if (videoView.videoWidth > 0 && height > 0) {
                videoView.requestLayout();
            }
        } catch (Exception e) {
            MediaPlayerVideoView.LOG.error("onPrepared getVideoSize", e);
        }
        // show() is posted rather than called directly, so it does not run inside this callback.
        videoView.post(videoView::show);
        VideoViewListener observer = videoView.listener;
        if (observer != null) {
            observer.onPrepared();
        }
    }
}
