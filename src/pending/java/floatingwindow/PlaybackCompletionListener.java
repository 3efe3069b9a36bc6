package floatingwindow;

import android.media.MediaPlayer;

import app.player.fullscreen.AlbumGridAdapter;
import playerui.ProgressObserver;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MediaPlayerVideoView videoView;

    public PlaybackCompletionListener(MediaPlayerVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // Does nothing without an observer. Otherwise the observer must be an AlbumGridAdapter.
        ProgressObserver observer = this.videoView.playbackObserver;
        if (observer != null) {
            ((AlbumGridAdapter) observer).onVideoCompleted();
        }
    }
}
