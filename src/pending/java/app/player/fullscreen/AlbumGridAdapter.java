package app.player.fullscreen;

import android.media.MediaPlayer;
import android.view.View;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import audio.EqualizerManager;
import app.player.config.EqualizerSettings;
import floatingwindow.VideoPlayer;
import app.view.callback.PlaybackState;
import playback.ProgressObserver;
import videoplayer.PlayerEventListener;
import videoplayer.VideoPlayerController;

/**
 * LocalVideoPlayer 的 VideoView 回调，转发给播放器；来自过期 VideoView 的回调会被忽略。
 */
public final class AlbumGridAdapter implements ProgressObserver {
    public final LocalVideoPlayer player;
    public final VideoPlayer view;

    public AlbumGridAdapter(LocalVideoPlayer player, VideoPlayer videoView) {
        this.player = player;
        this.view = videoView;
    }

    /**
     * Undoes what onBufferingStart did. The controller gets back its pending state, and the player
     * gets back its pre-buffering state unless autoPlay is set.
     */
    public final void onBufferingEnd() {
        LocalVideoPlayer.log.debug("onBufferingEnd, isPlaying: " + LocalVideoPlayer.isPlayingNow(this.player));
        if (isCallbackCurrent("onBufferingEnd")) {
            if (!this.player.isActive()) {
                LocalVideoPlayer.log.debug("VideoPlayer is in " + this.player.state + ", cancel onBufferingEnd handling.");
                return;
            }
            var playerListener = this.player.listener;
            if (playerListener != null) {
                VideoPlayerController videoPlayerController = playerListener.outer;
                if (!videoPlayerController.isReady) {
                    // Only Pause is restored as-is. Any other saved state, including null, resumes
                    // as Playing.
                    if (videoPlayerController.pendingState == PlaybackState.Pause) {
                        videoPlayerController.setPlaybackState(PlaybackState.Pause, false);
                    } else {
                        videoPlayerController.setPlaybackState(PlaybackState.Playing, false);
                    }
                    videoPlayerController.pendingState = null;
                }
            }
            // With autoPlay set, the player's state stays Buffering here and previousState is not
            // cleared.
            if (!this.player.autoPlay) {
                // If buffering did not interrupt a pause, playback resumes unless the engine is
                // not playing and the listener asks to stay paused.
                if (this.player.previousState != PlaybackState.Pause) {
                    if (LocalVideoPlayer.isPlayingNow(this.player)) {
                        this.player.setState(PlaybackState.Playing);
                        LocalVideoPlayer.startPlayback(this.player);
                    } else {
                        var playerListener2 = this.player.listener;
                        if (playerListener2 != null && playerListener2.shouldStayPaused()) {
                            LocalVideoPlayer.pausePlayback(this.player);
                            this.player.setState(PlaybackState.Pause);
                        } else {
                            this.player.setState(PlaybackState.Playing);
                            LocalVideoPlayer.startPlayback(this.player);
                        }
                    }
                } else if (LocalVideoPlayer.isPlayingNow(this.player)) {
                    this.player.setState(PlaybackState.Playing);
                    LocalVideoPlayer.startPlayback(this.player);
                } else {
                    LocalVideoPlayer.pausePlayback(this.player);
                    this.player.setState(PlaybackState.Pause);
                }
                // previousState lasts for one buffering cycle only.
                this.player.previousState = null;
            }
        }
    }

    public final void onBufferingStart() {
        LocalVideoPlayer.log.debug("onBufferingStart, isPlaying: " + LocalVideoPlayer.isPlayingNow(this.player));
        if (isCallbackCurrent("onBufferingStart")) {
            if (!this.player.isActive()) {
                LocalVideoPlayer.log.debug("VideoPlayer is in " + this.player.state + ", cancel onBufferingStart handling.");
                return;
            }
            var playerListener = this.player.listener;
            if (playerListener != null) {
                VideoPlayerController videoPlayerController = playerListener.outer;
                if (!videoPlayerController.isReady) {
                    // The current state is saved before it is overwritten with Buffering, so
                    // onBufferingEnd can restore it.
                    videoPlayerController.pendingState = videoPlayerController.playbackState;
                    videoPlayerController.setPlaybackState(PlaybackState.Buffering, false);
                }
            }
            // Once prepared, buffering is treated as interrupting playback, so Playing is
            // remembered whatever the state was.
            if (this.player.prepared) {
                this.player.previousState = PlaybackState.Playing;
            } else {
                this.player.previousState = this.player.state;
            }
            // This must come after previousState is captured, or Buffering would be recorded as
            // the previous state.
            this.player.setState(PlaybackState.Buffering);
        }
    }

    public final void onComplete() {
        if (isCallbackCurrent("onComplete")) {
            if (!this.player.isActive()) {
                LocalVideoPlayer.log.debug("VideoPlayer is in " + this.player.state + ", cancel onCompletions handling");
                return;
            }
            this.player.setState(PlaybackState.Completed);
            var playerListener = this.player.listener;
            if (playerListener != null) {
                playerListener.outer.setPlaybackState(PlaybackState.Completed, false);
            }
        }
    }

    public final void onError(int errorCode) {
        LocalVideoPlayer.log.error("onError, errorCode:" + errorCode, null);
        if (isCallbackCurrent("onError")) {
            if (!this.player.isActive()) {
                LocalVideoPlayer.log.debug("VideoPlayer is in " + this.player.state + ", cancel onError handling. But return true to pass the system handling");
                return;
            }
            // pendingPrepare acts as an error latch. While it is set, further errors are dropped
            // until onPrepared clears it.
            if (this.player.pendingPrepare != null) {
                return;
            }
            // With all three players null, the error comes from a player switch in progress and is
            // not reported.
            if (this.player.mediaPlayer == null && this.player.exoPlayer == null && this.player.videoView == null) {
                LocalVideoPlayer.log.debug("onError: Player is null (switching playback), ignored");
                return;
            }
            // The latch is set before the state change and the UI callbacks, so an error raised
            // during them returns early above.
            this.player.pendingPrepare = new LocalVideoPlayer.NoOp();
            this.player.setState(PlaybackState.Error);
            var playerListener = this.player.listener;
            if (playerListener != null) {
                VideoPlayerController videoPlayerController = playerListener.outer;
                // The progress timer stops before listeners hear about the error, so no progress
                // updates follow it.
                videoPlayerController.stopProgressTimer();
                CopyOnWriteArrayList copyOnWriteArrayList = videoPlayerController.uiCallbacks;
                if (!copyOnWriteArrayList.isEmpty()) {
                    // The CopyOnWriteArrayList iterator walks a snapshot, so listeners may add or
                    // remove callbacks during this loop.
                    Iterator it = copyOnWriteArrayList.iterator();
                    while (it.hasNext()) {
                        PlayerEventListener playerEventListener = (PlayerEventListener) it.next();
                        if (playerEventListener != null) {
                            // A throwing listener is logged and skipped, and the others are still
                            // notified.
                            try {
                                playerEventListener.onVideoPlayError(videoPlayerController.currentIndex, errorCode);
                            } catch (Exception e) {
                                VideoPlayerController.LOG.error("Error in UIPageCallback", e);
                            }
                        }
                    }
                }
            }
        }
    }

    public final void onPrepared() {
        if (isCallbackCurrent("onPrepared")) {
            // The fallback view is hidden before the isActive check, so it goes even when handling
            // is cancelled.
            View view = this.player.fallbackView;
            if (view != null) {
                view.setVisibility(8);
            }
            if (!this.player.isActive()) {
                LocalVideoPlayer.log.debug("VideoPlayer is in " + this.player.state + ", cancel setOnPreparedListener handling.");
                return;
            }
            LocalVideoPlayer localVideoPlayer = this.player;
            View view2 = localVideoPlayer.videoView;
            if (view2 != null) {
                view2.setVisibility(0);
            }
            if (this.player.videoView != null) {
                // The stored speed is applied on every prepare, for whichever engine is present.
                float f = EqualizerSettings.getPlaySpeed(this.player.context).speed;
                MediaPlayer mediaPlayer = this.player.mediaPlayer;
                if (mediaPlayer != null) {
                    EqualizerManager equalizerManager = this.player.focusManager;
                    if (equalizerManager != null) {
                        // The equalizer is bound to the audio session of the newly prepared
                        // MediaPlayer.
                        equalizerManager.initialize(mediaPlayer.getAudioSessionId());
                    }
                    ((VideoPlayer) this.player.videoView).setPlaySpeed(f);
                    LocalVideoPlayer.log.debug("onPrepared: reapply play speed (MediaPlayer): " + f);
                }
                if (this.player.exoPlayer != null) {
                    ((VideoPlayer) this.player.videoView).setPlaySpeed(f);
                    if (this.player.focusManager != null) {
                        androidx.media3.exoplayer.c_2 mContext = this.player.exoPlayer;
                        mContext.h0();
                        this.player.focusManager.initialize(mContext.C.a().intValue());
                    }
                    LocalVideoPlayer.log.debug("onPrepared: reapply play speed: " + f);
                }
            }
            // The error latch is cleared only when a listener is attached.
            if (this.player.pendingPrepare != null && this.player.listener != null) {
                this.player.pendingPrepare = null;
            }
            long position2 = this.player.getPosition2();
            // Resume case: the engine reports 0 but a last position is known. Seek there and keep
            // Playing only if already Playing and not told to stay paused.
            if (position2 <= 0 && this.player.lastPosition > 0) {
                LocalVideoPlayer.log.debug("position is 0 but mLastPlayProgress > 0, set position to last play progress");
                this.player.seekTo2(this.player.lastPosition);
                if (this.player.state == PlaybackState.Playing && !this.player.listener.shouldStayPaused()) {
                    LocalVideoPlayer.startPlayback(this.player);
                    this.player.setState(PlaybackState.Playing);
                } else {
                    LocalVideoPlayer.pausePlayback(this.player);
                    this.player.setState(PlaybackState.Pause);
                }
                // The early return skips the retry seek and onPlaybackStarted. The controller is
                // still notified once and dropped.
                if (this.player.controller != null) {
                    this.player.controller.onPrepareFinished(true);
                    this.player.controller = null;
                    return;
                }
                return;
            }
            if (this.player.retryCount > 0) {
                this.player.seekTo2(this.player.retryCount);
                this.player.retryCount = 0;
            }
            if (this.player.listener.shouldStayPaused()) {
                LocalVideoPlayer.pausePlayback(this.player);
                this.player.setState(PlaybackState.Pause);
            } else {
                this.player.setState(PlaybackState.Playing);
                LocalVideoPlayer.startPlayback(this.player);
                var playerListener = this.player.listener;
                if (playerListener != null) {
                    playerListener.onPlaybackStarted();
                }
            }
            // The controller is one-shot: it is notified of the finished prepare and then
            // released.
            if (this.player.controller != null) {
                this.player.controller.onPrepareFinished(true);
                this.player.controller = null;
            }
        }
    }

    /**
     * A callback counts as current only if it comes from the VideoView now attached, compared by
     * reference. A null view is never current.
     */
    public final boolean isCallbackCurrent(String callbackName) {
        View view = this.player.videoView;
        VideoPlayer videoPlayer = this.view;
        if (videoPlayer != null && videoPlayer == view) {
            return true;
        }
        LocalVideoPlayer.log.debug(callbackName.concat(": stale VideoView callback, ignored"));
        return false;
    }
}
