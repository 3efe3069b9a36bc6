/*
 * Turns playback events from one VideoView into LocalVideoPlayer state changes and
 * VideoPlayerController notifications. Every callback first checks that its VideoView is still the
 * player's current one (isCallbackCurrent). Most callbacks also check that the player is active,
 * and drop the event if either check fails. Buffering start records the state to return to, in
 * player.previousState and, when the controller is not ready, controller.pendingState. Buffering
 * end reads those values to resume or pause, so the two callbacks work as a pair. onError sets a
 * pendingPrepare marker that suppresses further error reports until onPrepared clears it.
 */
package app.player.fullscreen;

import android.media.MediaPlayer;
import android.view.View;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import audio.EqualizerManager;
import app.player.config.EqualizerSettings;
import com.welvelix.thvideoplayer.ui.view.VideoView;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import com.welvelix.thvideoplayer.model.VideoViewListener;
import com.welvelix.thvideoplayer.business.VideoPlayerControllerCallbacks.UIPageCallback;
import videoplayer.VideoPlayerController;

/**
 * LocalVideoPlayer 的 VideoView 回调，转发给播放器；来自过期 VideoView 的回调会被忽略。
 */
public final class AlbumGridAdapter implements VideoViewListener {
    /**
     * Player whose state this adapter drives; its listener, engines and videoView are re-read on
     * every callback rather than cached.
     */
    public final LocalVideoPlayer player;
    /**
     * VideoView this adapter was created for, compared by identity with player.videoView to detect
     * callbacks from a replaced view.
     */
    public final VideoView view;

    public AlbumGridAdapter(LocalVideoPlayer player, VideoView videoView) {
        this.player = player;
        this.view = videoView;
    }

    /**
     * Consumes the states saved by onBufferingStart, so it only behaves sensibly after a matching
     * buffering start.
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
                // While the controller is not ready, its state is restored from pendingState:
                // Pause stays Pause, anything else (including null) becomes Playing, then
                // pendingState is cleared.
                if (!videoPlayerController.isReady) {
                    if (videoPlayerController.pendingState == VideoPlayState.Pause) {
                        videoPlayerController.setPlaybackState(VideoPlayState.Pause, false);
                    } else {
                        videoPlayerController.setPlaybackState(VideoPlayState.Playing, false);
                    }
                    videoPlayerController.pendingState = null;
                }
            }
            // Resume logic runs only when autoPlay is off; with autoPlay on, the player state
            // stays Buffering here and previousState is kept.
            if (!this.player.autoPlay) {
                // Example: buffering began while playing and the engine is now stalled. If the
                // listener does not ask to stay paused, startPlayback is called and the state
                // becomes Playing. A null previousState also takes this branch.
                if (this.player.previousState != VideoPlayState.Pause) {
                    if (LocalVideoPlayer.isPlayingNow(this.player)) {
                        this.player.setState(VideoPlayState.Playing);
                        LocalVideoPlayer.startPlayback(this.player);
                    } else {
                        var playerListener2 = this.player.listener;
                        if (playerListener2 != null && playerListener2.shouldStayPaused()) {
                            LocalVideoPlayer.pausePlayback(this.player);
                            this.player.setState(VideoPlayState.Pause);
                        } else {
                            this.player.setState(VideoPlayState.Playing);
                            LocalVideoPlayer.startPlayback(this.player);
                        }
                    }
                } else if (LocalVideoPlayer.isPlayingNow(this.player)) {
                    this.player.setState(VideoPlayState.Playing);
                    LocalVideoPlayer.startPlayback(this.player);
                } else {
                    LocalVideoPlayer.pausePlayback(this.player);
                    this.player.setState(VideoPlayState.Pause);
                }
                // Cleared so that a later buffering end without a new start is treated as the
                // non-Pause case.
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
                    // The controller's visible state is saved before it is replaced by Buffering,
                    // so that onBufferingEnd can put it back.
                    videoPlayerController.pendingState = videoPlayerController.playbackState;
                    videoPlayerController.setPlaybackState(VideoPlayState.Buffering, false);
                }
            }
            // A prepared player always returns to Playing after buffering. An unprepared one
            // remembers its actual state, for example Pause.
            if (this.player.prepared) {
                this.player.previousState = VideoPlayState.Playing;
            } else {
                this.player.previousState = this.player.state;
            }
            // Set only after previousState has captured the state from before buffering.
            this.player.setState(VideoPlayState.Buffering);
        }
    }

    public final void onRenderingStart() {
        LocalVideoPlayer.log.debug("onRenderingStart, isPlaying: " + LocalVideoPlayer.isPlayingNow(this.player));
        if (isCallbackCurrent("onRenderingStart")) {
            if (!this.player.isActive()) {
                LocalVideoPlayer.log.debug("VideoPlayer is in " + this.player.state + ", cancel onRenderingStart handling.");
                return;
            }
            // A first frame rendered while paused (for example after a seek) does not count as a start.
            if (LocalVideoPlayer.isPlayingNow(this.player)) {
                var playerListener = this.player.listener;
                if (playerListener != null) {
                    playerListener.onPlaybackStarted();
                }
                // Listeners are told playback started before the state switches to Playing.
                this.player.setState(VideoPlayState.Playing);
            }
        }
    }

    public final void onComplete() {
        if (isCallbackCurrent("onComplete")) {
            if (!this.player.isActive()) {
                LocalVideoPlayer.log.debug("VideoPlayer is in " + this.player.state + ", cancel onCompletions handling");
                return;
            }
            // Both the player and the controller are moved to Completed, so UI callbacks of the
            // controller see the end too.
            this.player.setState(VideoPlayState.Completed);
            var playerListener = this.player.listener;
            if (playerListener != null) {
                playerListener.outer.setPlaybackState(VideoPlayState.Completed, false);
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
            // A non-null pendingPrepare means an error from this attempt was already handled, so
            // repeated errors are not reported twice.
            if (this.player.pendingPrepare != null) {
                return;
            }
            // With no MediaPlayer, ExoPlayer or view, the player is between sources and the error
            // is dropped.
            if (this.player.mediaPlayer == null && this.player.exoPlayer == null && this.player.videoView == null) {
                LocalVideoPlayer.log.debug("onError: Player is null (switching playback), ignored");
                return;
            }
            // Placeholder marks the error as handled. onPrepared clears it only when a listener is
            // set.
            this.player.pendingPrepare = new LocalVideoPlayer.NoOp();
            this.player.setState(VideoPlayState.Error);
            var playerListener = this.player.listener;
            if (playerListener != null) {
                VideoPlayerController videoPlayerController = playerListener.outer;
                // The progress timer is stopped so no further position updates are sent while in
                // error.
                videoPlayerController.stopProgressTimer();
                // Callbacks are iterated over the copy-on-write list, so the list may change
                // during dispatch. An exception from one callback is logged and the rest still
                // receive the error.
                CopyOnWriteArrayList copyOnWriteArrayList = videoPlayerController.uiCallbacks;
                if (!copyOnWriteArrayList.isEmpty()) {
                    Iterator it = copyOnWriteArrayList.iterator();
                    while (it.hasNext()) {
                        UIPageCallback playerEventListener = (UIPageCallback) it.next();
                        if (playerEventListener != null) {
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
            // The fallback view is hidden before the active check, so it goes away even when the
            // rest of the prepared event is ignored.
            View view = this.player.fallbackView;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            if (!this.player.isActive()) {
                LocalVideoPlayer.log.debug("VideoPlayer is in " + this.player.state + ", cancel setOnPreparedListener handling.");
                return;
            }
            LocalVideoPlayer localVideoPlayer = this.player;
            View videoView = localVideoPlayer.videoView;
            if (videoView != null) {
                videoView.setVisibility(View.VISIBLE);
            }
            if (this.player.videoView != null) {
                // Speed is read from saved EqualizerSettings on every prepare and applied to
                // whichever engine exists. The equalizer is bound to that engine's audio session
                // id. If both engines are set, both branches run.
                float speed = EqualizerSettings.getPlaySpeed(this.player.context).getValue();
                MediaPlayer mediaPlayer = this.player.mediaPlayer;
                if (mediaPlayer != null) {
                    EqualizerManager equalizerManager = this.player.focusManager;
                    if (equalizerManager != null) {
                        equalizerManager.initialize(mediaPlayer.getAudioSessionId());
                    }
                    ((VideoView) this.player.videoView).setPlaySpeed(speed);
                    LocalVideoPlayer.log.debug("onPrepared: reapply play speed (MediaPlayer): " + speed);
                }
                if (this.player.exoPlayer != null) {
                    ((VideoView) this.player.videoView).setPlaySpeed(speed);
                    if (this.player.focusManager != null) {
                        this.player.focusManager.initialize(this.player.exoPlayer.getAudioSessionId());
                    }
                    LocalVideoPlayer.log.debug("onPrepared: reapply play speed: " + speed);
                }
            }
            // Clearing the error marker lets a later error from the new source be reported again.
            if (this.player.pendingPrepare != null && this.player.listener != null) {
                this.player.pendingPrepare = null;
            }
            // If the engine starts at 0 or less but a last position is known, it seeks back.
            // Example: lastPosition 42000 and position 0 give seekTo2(42000). Playback then
            // resumes only if the state was Playing and the listener does not hold it paused.
            long position2 = this.player.getPosition2();
            if (position2 <= 0 && this.player.lastPosition > 0) {
                LocalVideoPlayer.log.debug("position is 0 but mLastPlayProgress > 0, set position to last play progress");
                this.player.seekTo2(this.player.lastPosition);
                if (this.player.state == VideoPlayState.Playing && (this.player.listener == null || !this.player.listener.shouldStayPaused())) {
                    LocalVideoPlayer.startPlayback(this.player);
                    this.player.setState(VideoPlayState.Playing);
                } else {
                    LocalVideoPlayer.pausePlayback(this.player);
                    this.player.setState(VideoPlayState.Pause);
                }
                // A controller waiting for a seek result is told it succeeded and released, so it
                // is notified only once. This path returns early, skipping the retryCount seek and
                // onPlaybackStarted.
                if (this.player.controller != null) {
                    this.player.controller.onSeekResult(true);
                    this.player.controller = null;
                    return;
                }
                return;
            }
            // retryCount is used as a seek target and reset to 0, so it applies to one prepare
            // only.
            if (this.player.retryCount > 0) {
                this.player.seekTo2(this.player.retryCount);
                this.player.retryCount = 0;
            }
            // Normal path: the player starts unless the listener asks to stay paused.
            // onPlaybackStarted is sent only when playback actually starts.
            if (this.player.listener != null && this.player.listener.shouldStayPaused()) {
                LocalVideoPlayer.pausePlayback(this.player);
                this.player.setState(VideoPlayState.Pause);
            } else {
                this.player.setState(VideoPlayState.Playing);
                LocalVideoPlayer.startPlayback(this.player);
                var playerListener = this.player.listener;
                if (playerListener != null) {
                    playerListener.onPlaybackStarted();
                }
            }
            // A pending seek controller is also notified and released on the normal path.
            if (this.player.controller != null) {
                this.player.controller.onSeekResult(true);
                this.player.controller = null;
            }
        }
    }

    /**
     * Returns true only when this adapter's view is non-null and is the same object as
     * player.videoView. After the player swaps views, callbacks from the old view are logged and
     * ignored.
     */
    public final boolean isCallbackCurrent(String callbackName) {
        View view = this.player.videoView;
        VideoView videoPlayer = this.view;
        if (videoPlayer != null && videoPlayer == view) {
            return true;
        }
        LocalVideoPlayer.log.debug(callbackName.concat(": stale VideoView callback, ignored"));
        return false;
    }
}
