/*
 * Stores each size reported by MediaPlayer on the video view. Only when both dimensions are
 * positive does it request a layout and post show(); a zero size is stored but triggers neither.
 */
package floatingwindow;

import android.media.MediaPlayer;


public final class VideoSizeChangeListener implements MediaPlayer.OnVideoSizeChangedListener {
    public final MediaPlayerVideoView videoView;

    public VideoSizeChangeListener(MediaPlayerVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int height) {
        MediaPlayerVideoView.LOG.debug("onVideoSizeChanged, width:" + i + ", height:" + height);
        MediaPlayerVideoView fragment = this.videoView;
        fragment.videoWidth = i;
        fragment.videoHeight = height;
        if (i > 0 && height > 0) {
            fragment.requestLayout();
            fragment.post(fragment::show);
        }
    }
}
