/*
 * Passes MediaPlayer completion to the video view's listener, read at completion time, so a
 * listener set after setup still receives it; nothing happens when none is set.
 */
package floatingwindow;

import android.media.MediaPlayer;

import com.welvelix.thvideoplayer.model.VideoViewListener;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MediaPlayerVideoView videoView;

    public PlaybackCompletionListener(MediaPlayerVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        VideoViewListener observer = this.videoView.listener;
        if (observer != null) {
            observer.onComplete();
        }
    }
}
