/*
 * Drives playback of one media item at a time through either an ExoPlayer or an Android
 * MediaPlayer, chosen once at construction, wrapped in a VideoView that sits in a container layout
 * under a black mask view. playVideo rebuilds the engine and view for each item, hands over the
 * URI with parsed headers and cookies, and moves the state to Loading. The listener set by
 * initViewAction then moves the state through Playing, Pause, Buffering, Completed and Error as
 * engine events arrive. Control and query methods check the shared mState and dispatch to
 * whichever of ExoPlayer, MediaPlayer or VideoView is non-null, in that order. Seeking is a
 * three-call sequence: startSeeking mutes and pauses, onSeeking moves, and stopSeeking restores
 * volume and play state.
 */
package com.welvelix.thvideoplayer.business.videoplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.widget.RelativeLayout;

import androidx.annotation.MainThread;
import androidx.annotation.OptIn;
import androidx.core.content.ContextCompat;
import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.SeekParameters;
import androidx.media3.exoplayer.image.ImageDecoder;

import com.welvelix.common.ThLog;
import com.welvelix.common.ThinkCrashlytics;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.StringUtils;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.ThVideoPlayerConfigHost;
import com.welvelix.thvideoplayer.business.VideoPlayerController;
import com.welvelix.thvideoplayer.business.VideoPlayerControllerHolder;
import com.welvelix.thvideoplayer.business.equalizer.EqualizerManager;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import com.welvelix.thvideoplayer.model.VideoViewListener;
import com.welvelix.thvideoplayer.ui.view.ExoVideoView;
import floatingwindow.MediaPlayerVideoView;
import com.welvelix.thvideoplayer.ui.view.VideoView;
import com.welvelix.thvideoplayer.utils.ThVideoPlayerUtils;

import java.net.HttpCookie;
import java.util.List;
import java.util.Map;

public class LocalVideoPlayer implements VideoPlayerContracts.VideoPlayer {

    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("2B000C0533311F030A003433060F021D"));
    private final Context mContext;
    /**
     * Volume percentage saved by startSeeking and restored by stopSeeking or release. It is -1
     * until the first seek and is reset to 0 after each restore, and release only restores values
     * above 0.
     */
    private float mSoundValueBeforeTuneProgress = -1;
    /**
     * Set by startSeeking; stopSeeking resumes playback only when it is true, and onBufferingStart
     * records Playing instead of the current state while it is set.
     */
    private boolean mIsPlayingBeforeTuningProgress;
    /**
     * Start offset passed to playVideo, applied once in onPrepared and then cleared to 0, so a
     * later onPrepared for the same item does not jump back to it.
     */
    private int mInitPosition = 0;
    /**
     * Starts as Unknown; isInActiveState treats Unknown and Released as inactive, so most controls
     * are refused until playVideo sets Loading.
     */
    private VideoPlayState mState = VideoPlayState.Unknown;
    /**
     * State captured when buffering starts, read when it ends and then cleared to null.
     */
    private VideoPlayState mStateBeforeBuffering;
    /**
     * True from startSeeking to the end of stopSeeking; onBufferingEnd leaves the play state alone
     * while it is set.
     */
    private boolean mIsSeeking;
    // Remember last error, so can skip reporting duplicated error
    private PlayErrorInfo mLastPlayErrorInfo;
    private VideoPlayerContracts.VideoPlayerCallback mCallback;
    /**
     * Completion callback from playVideo, invoked with true once onPrepared finishes and then
     * cleared, so it fires at most once per item.
     */
    private VideoPlayerContracts.VideoPlayerOperationCallback mLoadFinishedCallback;
    private VideoView mVideoView;
    private View mMaskView;
    private EqualizerManager mEqualizerManager;
    // Keep last play progress to resume play, to avoid play from 0
    private long mLastPlayProgress;
    private ViewGroup mVideoViewContainer;
    private Uri mUri;
    /**
     * Only the engine matching mUseExoPlayer is ever created, so at most one of these two fields
     * is non-null at a time.
     */
    private ExoPlayer mExoPlayer;
    private MediaPlayer mMediaPlayer;
    private final boolean mUseExoPlayer;

    /**
     * Record of the error already reported for the current item. While one is held, onError stays
     * silent; playVideo, resetVideoError, onPrepared and a re-prepare clear it.
     */
    public static class PlayErrorInfo {
        Uri uri;
        int errorCode;

        public PlayErrorInfo(Uri uri, int errorCode) {
            this.uri = uri;
            this.errorCode = errorCode;
        }
    }

    /**
     * No engine or view is built here, so nothing can play until playVideo; the equalizer is
     * fetched now and fetched again by createVideoView if release dropped it.
     */
    public LocalVideoPlayer(Context context, RelativeLayout videoViewContainer, boolean useHighQuality) {
        mContext = context;
        mVideoViewContainer = videoViewContainer;
        mUseExoPlayer = useHighQuality;
        mEqualizerManager = EqualizerManager.getInstance(context);
    }

    /**
     * Builds a fresh engine and VideoView for each item. The old engine is released before the new
     * one is created, while the old view and mask stay in the container until the new ones have
     * been added.
     */
    @OptIn(markerClass = UnstableApi.class)
    private void createVideoView() {
        // The old references are captured first because mVideoView and mMaskView are overwritten
        // below.
        VideoView oldVideoView = mVideoView;
        View oldMaskView = mMaskView;

        // Release old player first
        releasePlayerOnly();
        // release() sets the equalizer to null, so a replay after release must fetch it again
        // here.
        if (mEqualizerManager == null) {
            mEqualizerManager = EqualizerManager.getInstance(mContext);
        }

        if (mUseExoPlayer) {
            // Create DefaultRenderersFactory with HW decoder fallback enabled
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(mContext) {
                @Override
                public ImageDecoder.Factory getImageDecoderFactory(Context context) {
                    // Wraps the default image decoder factory in SafeguardingImageDecoderFactory;
                    // all other renderers keep their defaults.
                    return new SafeguardingImageDecoderFactory(super.getImageDecoderFactory(context));
                }
            }.setEnableDecoderFallback(true);  // fallback to SW when HW decoder fails

            mExoPlayer = new ExoPlayer.Builder(mContext)
                    .setRenderersFactory(renderersFactory)
                    .build();
            // CLOSEST_SYNC makes seeks land on the nearest sync frame, which is faster, but the
            // reached position can differ from the requested millis.
            mExoPlayer.setSeekParameters(SeekParameters.CLOSEST_SYNC);
            mVideoView = new ExoVideoView(mContext, mExoPlayer);
        } else {
            // Create MediaPlayer instance (EqualizerManager initializes on onPrepared)
            mMediaPlayer = new MediaPlayer();
            mVideoView = new MediaPlayerVideoView(mContext, mMediaPlayer);
        }

        // Video and mask share these params, so the mask covers the video exactly; the mask is
        // added later, so it is drawn above it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoViewContainer.addView((View) mVideoView, params);

        // Hide view and follow onPrepared status
        ((View) mVideoView).setVisibility(View.INVISIBLE);

        // Add temporary mask, hidden in onPrepared
        mMaskView = new View(mVideoViewContainer.getContext());
        mMaskView.setBackgroundColor(ContextCompat.getColor(mVideoViewContainer.getContext(), R.color.black));
        // Mask is shown at once for MediaPlayer and stays hidden for ExoPlayer
        mMaskView.setVisibility(mUseExoPlayer ? View.GONE : View.VISIBLE);
        mVideoViewContainer.addView(mMaskView, params);

        // Remove old view after new view is added
        if (oldVideoView != null) {
            // A failure while releasing the old view is only logged, so the old view is still
            // removed and the new listener is still attached.
            try {
                oldVideoView.release();
            } catch (Exception e) {
                gDebug.e("createVideoView: Error releasing old VideoView", e);
            }
            mVideoViewContainer.removeView((View) oldVideoView);
        }
        if (oldMaskView != null) {
            mVideoViewContainer.removeView(oldMaskView);
        }

        // The listener has to be attached again because the view is new for every item.
        initViewAction();
    }

    /**
     * Get VideoView
     */
    public VideoView getVideoView() {
        return mVideoView;
    }

    /**
     * Get VideoViewContainer
     */
    public ViewGroup getVideoViewContainer() {
        return mVideoViewContainer;
    }

    /**
     * Update VideoViewContainer without recreating Player
     * @param newContainer New container
     */
    public void updateVideoViewContainer(ViewGroup newContainer) {
        // Moves the existing view and mask to another container while the engine keeps running.
        // Nothing happens when no view exists yet or the container is the same one.
        if (mVideoView == null || mVideoViewContainer == newContainer) {
            return;
        }

        gDebug.d("updateVideoViewContainer: Updating container without recreating Player");

        // Remove from old container
        mVideoViewContainer.removeView((View) mVideoView);
        if (mMaskView != null) {
            // The mask is removed only if it actually sits in the old container; it is then added
            // to the new one in any case, above the video.
            ViewParent maskParent = mMaskView.getParent();
            if (maskParent == mVideoViewContainer) {
                mVideoViewContainer.removeView(mMaskView);
            }
        }

        // Add to new container
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        newContainer.addView((View) mVideoView, params);
        if (mMaskView != null) {
            newContainer.addView(mMaskView, params);
        }

        // Update reference
        mVideoViewContainer = newContainer;
        gDebug.d("updateVideoViewContainer: Container updated successfully");
    }

    /**
     * Release player only, without removing view
     */
    private void releasePlayerOnly() {
        // Releases whichever engine exists and nulls it; with both null it does nothing.
        // MediaPlayer release errors are only logged.
        if (mExoPlayer != null) {
            mExoPlayer.release();
            mExoPlayer = null;
        }
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.release();
            } catch (Exception e) {
                gDebug.e("release MediaPlayer", e);
            }
            mMediaPlayer = null;
        }
    }

    @Override
    public void setCallback(VideoPlayerContracts.VideoPlayerCallback callback) {
        mCallback = callback;
    }

    /**
     * Set IsAudio property.
     *
     * @param isAudio IsAudio
     */
    public void setIsAudio(boolean isAudio) {
        // Calls made before the first playVideo are dropped; playVideo sets the audio flag again
        // for every item.
        if (mVideoView == null) {
            gDebug.d("VideoView not created");
            return;
        }

        mVideoView.setIsAudio(isAudio);
    }

    /**
     * Set IsBackground property.
     *
     * @param isBackground IsBackground
     */
    public void setIsBackground(boolean isBackground) {
        if (mVideoView == null) {
            gDebug.d("VideoView not created");
            return;
        }

        mVideoView.setIsBackground(isBackground);
    }

    /**
     * Returns without calling the callback when uri is null. Otherwise it rebuilds the view,
     * configures it, resets the per-item fields, moves to Loading and hands the URI to the view.
     * The callback is held until onPrepared, or gets false at once if setting the source throws.
     */
    @Override
    public void playVideo(Uri uri, String headers, int progress, boolean isAudio, float playSpeed, VideoPlayerContracts.VideoPlayerOperationCallback callback) {
        gDebug.d("==> playVideo, uri: " + uri + ", initPosition: " + progress);
        if (uri == null) {
            return;
        }

        // Create VideoView when play each media file
        createVideoView();

        VideoPlayerController controller = VideoPlayerControllerHolder.getInstance().get();
        // Background play follows the global controller and is false when no controller is
        // registered.
        final boolean isBackground = controller != null && controller.isBackgroundPlayEnabled();
        mVideoView.setIsAudio(isAudio);
        mVideoView.setIsBackground(isBackground);
        mVideoView.setPlaySpeed(playSpeed);
        gDebug.d("playVideo: setIsAudio(" + isAudio + "), setIsBackground(" + isBackground + ")");

        mInitPosition = progress;
        mLastPlayErrorInfo = null;
        // -1 keeps onPrepared's restore branch, which needs a value above 0, from seeking the new
        // item to the previous item's position.
        mLastPlayProgress = -1;

        // Must follow createVideoView, because setState ignores calls while no engine or view
        // exists.
        setState(VideoPlayState.Loading);
        mUri = uri;
        try {
            Map<String, String> map = null;
            // headers is a JSON object string turned into a map; null means no extra headers.
            if (headers != null) {
                map = StringUtils.jsonStringToMap(headers);
            }
            List<HttpCookie> cookies = getCookies(uri);
            mVideoView.setVideoUri(uri, map, cookies);
            // The callback is stored only after setVideoUri has returned without throwing, so it
            // is never left pending for a source that failed.
            if (callback != null) {
                mLoadFinishedCallback = callback;
            }
        } catch (Exception e) {
            gDebug.e(e);
            ThinkCrashlytics.getInstance().logException(e);
            if (callback != null) {
                callback.onFinish(false);
            }
        }
    }

    private List<HttpCookie> getCookies(Uri uri) {
        String protocol = uri.toString().toLowerCase();
        if (protocol.startsWith("http://") || protocol.startsWith("https://")) {
            // CookieManager returns null when no cookie is stored, and HttpCookie.parse then
            // throws NullPointerException, which the catch below turns into a null result.
            String cookieStr = CookieManager.getInstance().getCookie(uri.toString());
            try {
                return HttpCookie.parse(cookieStr);
            } catch (IllegalArgumentException | NullPointerException e) {
                // HttpCookie.parse() throws error
                gDebug.e(e);
                return null;
            }
        }

        return null;
    }

    @Override
    @SuppressLint("ObsoleteSdkInt")
    public void setPlaySpeed(float speed) {
        if (mVideoView != null) {
            mVideoView.setPlaySpeed(speed);
        }
    }

    /**
     * Begins a drag seek: records whether playback was running, pauses it, mutes music volume,
     * sets mIsSeeking and, for ExoPlayer, enables scrubbing mode. It does nothing when no engine
     * or view exists or the state is inactive.
     */
    @Override
    @OptIn(markerClass = UnstableApi.class)
    public void startSeeking() {
        gDebug.d("startSeeking");
        if (mExoPlayer == null && mMediaPlayer == null && mVideoView == null) {
            gDebug.d("VideoView and Engine not created");
            return;
        }

        if (!isInActiveState()) {
            gDebug.d("VideoPlayer is in " + mState + ", cancel startSeeking");
            return;
        }

        // If is playing, pause the player
        if (mExoPlayer != null) {
            // For ExoPlayer, "playing" means playWhenReady is set and the player is neither idle
            // nor ended, so a buffering player counts as playing and is resumed later. The other
            // engines rely on mState instead.
            mIsPlayingBeforeTuningProgress = mExoPlayer.getPlayWhenReady() && mExoPlayer.getPlaybackState() != Player.STATE_IDLE && mExoPlayer.getPlaybackState() != Player.STATE_ENDED;
            if (mIsPlayingBeforeTuningProgress) {
                pause(null);
            }
        } else {
            if (mState == VideoPlayState.Playing) {
                mIsPlayingBeforeTuningProgress = true;
                pause(null);
            } else {
                mIsPlayingBeforeTuningProgress = false;
            }
        }

        // Set sound to 0
        mSoundValueBeforeTuneProgress = AndroidUtils.getMusicVolumePercentage(mContext);
        AndroidUtils.tuneMusicSound(mContext, 0);
        mIsSeeking = true;

        // Enable scrubbing mode for ExoPlayer to optimize seeking performance
        if (mExoPlayer != null) {
            mExoPlayer.setScrubbingModeEnabled(true);
        }
    }

    /**
     * Applies one intermediate drag position and stores it in mLastPlayProgress, so
     * getCurrentPosition can report it while the engine still returns 0.
     */
    @Override
    public void onSeeking(long millis) {
        if (mExoPlayer == null && mMediaPlayer == null && mVideoView == null) {
            gDebug.d("VideoView and Engine not created");
            return;
        }

        gDebug.d("onSeeking, millis: " + millis);

        if (!isInActiveState()) {
            gDebug.d("VideoPlayer is in " + mState + ", cancel startSeeking");
            return;
        }

        seekTo(millis);

        mLastPlayProgress = millis;
    }

    /**
     * Internal seek dispatching to ExoPlayer, then MediaPlayer, then the VideoView; each branch
     * checks the active state again before moving.
     */
    private void seekTo(long millis) {
        if (mExoPlayer != null) {
            if (!isInActiveState()) {
                gDebug.d("VideoPlayer is in " + mState + ", cancel seekTo");
                return;
            }
            gDebug.d("seekTo, millis: " + millis);
            mExoPlayer.seekTo(millis);
        } else if (mMediaPlayer != null) {
            if (!isInActiveState()) {
                gDebug.d("VideoPlayer is in " + mState + ", cancel seekTo");
                return;
            }
            gDebug.d("seekTo, millis: " + millis);
            // MediaPlayer takes an int, so millis is cast; positions up to Integer.MAX_VALUE ms
            // pass through unchanged.
            mMediaPlayer.seekTo((int) millis);
        } else if (mVideoView != null) {
            gDebug.d("seekTo, millis: " + millis);
            if (!isInActiveState()) {
                gDebug.d("VideoPlayer is in " + mState + ", cancel seekTo");
                return;
            }
            mVideoView.seekTo(millis);
        } else {
            gDebug.d("VideoView not created");
        }
    }

    /**
     * Ends a drag seek. It records the final position, seeks, re-prepares ExoPlayer if it had
     * failed, turns scrubbing off, puts back the earlier play state, restores the volume, reports
     * success and only then clears mIsSeeking.
     */
    @Override
    @OptIn(markerClass = UnstableApi.class)
    public void stopSeeking(long millis, VideoPlayerContracts.VideoPlayerOperationCallback callback) {
        if (mExoPlayer == null && mMediaPlayer == null && mVideoView == null) {
            gDebug.d("VideoView and Engine not created");
            if (callback != null) {
                callback.onFinish(false);
            }
            return;
        }

        gDebug.d("stopSeeking, millis: " + millis);
        if (!isInActiveState()) {
            gDebug.d("VideoPlayer is in " + mState + ", cancel stopSeeking");
            return;
        }

        mLastPlayProgress = millis;

        seekTo(millis);
        // After an ExoPlayer error the player must be prepared again before the new position can
        // be played.
        tryPrepareExoAfterPlaybackError();

        // Disable scrubbing mode for ExoPlayer
        if (mExoPlayer != null) {
            mExoPlayer.setScrubbingModeEnabled(false);
        }

        // An ExoPlayer that was idle or ended with playWhenReady set was not paused by
        // startSeeking and would start by itself once ready, so it is paused here explicitly.
        if (!mIsPlayingBeforeTuningProgress && mExoPlayer != null) {
            mExoPlayer.pause();
        }

        if (mIsPlayingBeforeTuningProgress) {
            gDebug.d("Resume after stopSeeking");
            resume(null);
            mIsPlayingBeforeTuningProgress = false;
            // Marks Playing as the state before buffering, so a buffering end triggered by this
            // seek keeps playing rather than pausing.
            mStateBeforeBuffering = VideoPlayState.Playing;
        }

        AndroidUtils.tuneMusicSound(mContext, mSoundValueBeforeTuneProgress);
        // Reset to 0 so release does not restore the volume a second time.
        mSoundValueBeforeTuneProgress = 0;
        if (callback != null) {
            callback.onFinish(true);
        }
        mIsSeeking = false;
    }

    /**
     * Set play progress.
     *
     * @param millis Time.
     */
    @Override
    public void seekTo(long millis, VideoPlayerContracts.VideoPlayerOperationCallback callback) {
        if (mExoPlayer == null && mMediaPlayer == null && mVideoView == null) {
            gDebug.d("VideoView and Engine not created");
            if (callback != null) {
                callback.onFinish(false);
            }
            return;
        }

        gDebug.d("==> seekTo, " + millis + ", " + StringUtils.formatDuration(ThVideoPlayerUtils.milliSecondsToSecondsWithFloor(millis), true));
        // Like the guard above, this early return reports a failed seek.
        if (!isInActiveState()) {
            gDebug.d("VideoPlayer is in " + mState + ", cancel seekTo");
            if (callback != null) {
                callback.onFinish(false);
            }
            return;
        }
        seekTo(millis);
        tryPrepareExoAfterPlaybackError();
        if (callback != null) {
            callback.onFinish(true);
        }
    }

    /**
     * Re-prepares ExoPlayer after a playback error, so it can seek or play again.
     */
    @OptIn(markerClass = UnstableApi.class)
    private void tryPrepareExoAfterPlaybackError() {
        if (mExoPlayer == null) {
            return;
        }
        if (mLastPlayErrorInfo != null || mState == VideoPlayState.Error) {
            gDebug.d("tryPrepareExoAfterPlaybackError: re-preparing Exo after source/parser error");
            mLastPlayErrorInfo = null;
            mExoPlayer.prepare();
            setState(VideoPlayState.Buffering);
        }
    }

    @Override
    public void pause(VideoPlayerContracts.VideoPlayerOperationCallback callback) {
        gDebug.d("==> pause");
        if (mExoPlayer == null && mMediaPlayer == null && mVideoView == null) {
            gDebug.d("VideoView and Engine not created");
            if (callback != null) {
                callback.onFinish(false);
            }
            return;
        }
        if (!isInActiveState()) {
            gDebug.d("VideoPlayer is in " + mState + ", cancel pause");
            if (callback != null) {
                callback.onFinish(false);
            }
            return;
        }

        // MediaPlayer is paused only while it is playing. When it exists but is not playing, the
        // VideoView's pause is called instead. The state becomes Pause in every case.
        if (mExoPlayer != null) {
            mExoPlayer.pause();
        } else if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        } else {
            mVideoView.pause();
        }

        setState(VideoPlayState.Pause);
        if (callback != null) {
            callback.onFinish(true);
        }
    }

    @Override
    public void resume(VideoPlayerContracts.VideoPlayerOperationCallback callback) {
        gDebug.d("==> resume");
        if (mExoPlayer != null || mMediaPlayer != null || mVideoView != null) {
            if (!isInActiveState()) {
                gDebug.d("VideoPlayer is in " + mState + ", cancel resume");
                if (callback != null) {
                    callback.onFinish(false);
                }
                return;
            }

            // A failed ExoPlayer is re-prepared before play; the state becomes Buffering if the
            // player is still buffering right after play() and Playing otherwise.
            if (mExoPlayer != null) {
                tryPrepareExoAfterPlaybackError();
                mExoPlayer.play();
                setState(mExoPlayer.getPlaybackState() == Player.STATE_BUFFERING ? VideoPlayState.Buffering : VideoPlayState.Playing);
            } else if (mMediaPlayer != null) {
                mMediaPlayer.start();
                setState(VideoPlayState.Playing);
            } else {
                mVideoView.play();
                setState(mVideoView.isBuffering() ? VideoPlayState.Buffering : VideoPlayState.Playing);
            }
            if (callback != null) {
                callback.onFinish(true);
            }
        } else {
            gDebug.d("VideoView and Engine not created");
            if (callback != null) {
                callback.onFinish(false);
            }
        }
    }

    @Override
    public void release(VideoPlayerContracts.VideoPlayerOperationCallback callback) {
        gDebug.d("==> stop");
        // Releases the engine, then the equalizer, then the view, even from an inactive state. The
        // callback gets true in both branches, including when nothing was ever created.
        if (mVideoView != null || mExoPlayer != null || mMediaPlayer != null) {
            // Defensive: allow release even if state machine flagged non-active
            if (!isInActiveState()) {
                gDebug.w("release: player in non-active state " + mState + ", force releasing resources");
            }

            // Release Player (MediaPlayer or ExoPlayer) first
            releasePlayerOnly();

            if (mEqualizerManager != null) {
                mEqualizerManager.release();
                // The equalizer is set to null here and reacquired by createVideoView for the
                // next item.
                mEqualizerManager = null;
            }
            if (mVideoView != null) {
                mVideoView.release();
                mVideoViewContainer.removeView((View) mVideoView);
                mVideoView = null;
            }
            // Assigned directly rather than through setState, since setState ignores calls once
            // the engine and view are all null, as they are at this point.
            mState = VideoPlayState.Released;

            // Restore sound of system
            if (mSoundValueBeforeTuneProgress > 0) {
                AndroidUtils.tuneMusicSound(mContext, mSoundValueBeforeTuneProgress);
                mSoundValueBeforeTuneProgress = 0;
            }
            if (callback != null) {
                callback.onFinish(true);
            }
        } else {
            gDebug.d("VideoView and Engine not created");
            if (callback != null) {
                callback.onFinish(true);
            }
        }
    }

    /**
     * Get playback state
     *
     * @param callback callback onFinish(boolean isSuccess,VideoPlayState state)
     */
    @Override
    public void getState(VideoPlayerContracts.VideoPlayerOperationCallbackWithData<VideoPlayState> callback) {
        if (callback != null) {
            callback.onFinish(true, mState);
        }
    }

    /**
     * Get current Play progress through the callback.
     */
    @MainThread
    @Override
    public void getCurrentPosition(VideoPlayerContracts.VideoPlayerOperationCallbackWithData<Long> callback) {
        // A reading of 0 is replaced by the last known progress. Example: after a reset the engine
        // reports 0 while mLastPlayProgress is 42000, so 42000 is returned and kept. Any non-zero
        // reading overwrites mLastPlayProgress.
        long currentPosition = getCurrentPositionSync();

        if (currentPosition == 0 && mLastPlayProgress > 0) {
            currentPosition = mLastPlayProgress;
        } else {
            mLastPlayProgress = currentPosition;
        }
        if (callback != null) {
            callback.onFinish(true, currentPosition);
        }
    }

    @Override
    public void getBufferedProgress(VideoPlayerContracts.VideoPlayerOperationCallbackWithData<Integer> callback) {
        if (!isInActiveState()) {
            if (callback != null) {
                callback.onFinish(true, 0);
            }
            return;
        }

        // Turns the buffered percentage into milliseconds. Example: a duration of 200000 ms at 25
        // percent gives 0.25 * 200000 = 50000. An inactive player reports 0, still with success
        // true.
        long duration = getDurationSync();
        int percent = getBufferedPercentageSync();
        double currentBufferProgress = percent / 100.0 * duration;
        if (callback != null) {
            callback.onFinish(true, (int) currentBufferProgress);
        }
    }

    /**
     * Get total duration of the media through the callback, in milliseconds.
     */
    @Override
    public void getDuration(VideoPlayerContracts.VideoPlayerOperationCallbackWithData<Long> callback) {
        if (callback != null) {
            // An inactive player reports 0 instead of a stale duration.
            if (!isInActiveState()) {
                callback.onFinish(true, 0L);
            } else {
                callback.onFinish(true, getDurationSync());
            }
        }
    }

    /**
     * To know can control by other devices.
     *
     * @return true: can be controlled
     */
    @Override
    public boolean canBeControlledByOtherDevice() {
        if (!isInActiveState()) {
            return false;
        }

        // Only a player whose position has moved can be controlled
        return getCurrentPositionSync() > 0;
    }

    @Override
    public void show() {
        if (mVideoView == null) {
            gDebug.d("VideoView not created, show");
            return;
        }
        mVideoView.show();
    }

    @Override
    public void hide() {
        if (mVideoView == null) {
            gDebug.d("VideoView not created, hide");
            return;
        }
        mVideoView.hide();
    }

    @Override
    public void resetVideoError() {
        mLastPlayErrorInfo = null;
    }

    @Override
    public boolean isReadyToControl() {
        // Depends only on whether an engine or view exists, not on mState; a player that failed or
        // completed still counts as ready.
        return mExoPlayer != null || mMediaPlayer != null || mVideoView != null;
    }

    /**
     * Ignores the call while no engine or view exists, so before the first playVideo the state
     * stays as it was.
     */
    private synchronized void setState(VideoPlayState state) {
        gDebug.d("setState:" + state);
        if (mVideoView == null && mExoPlayer == null && mMediaPlayer == null) {
            gDebug.d("VideoView and Engine not created");
            return;
        }

        mState = state;
    }

    private boolean isInActiveState() {
        // Every state except Unknown and Released counts as active, including Loading, Error and
        // Completed.
        return mState != VideoPlayState.Unknown && mState != VideoPlayState.Released;
    }

    /**
     * Get duration if MediaPlayer engine is not created will return 0
     *
     * @return duration of the media
     */
    @Override
    public long getDurationSync() {
        long duration;
        if (mExoPlayer != null) {
            // ExoPlayer returns C.TIME_UNSET while the duration is unknown, and that is mapped to
            // 0.
            duration = mExoPlayer.getDuration();
            if (duration == C.TIME_UNSET) {
                duration = 0;
            }
            return duration;
        }
        if (mMediaPlayer != null) {
            try {
                duration = mMediaPlayer.getDuration();
            } catch (Exception e) {
                return 0;
            }
            // A negative MediaPlayer duration and any exception while reading it both give 0.
            return duration < 0 ? 0 : duration;
        }
        if (mVideoView != null) {
            return mVideoView.getDuration();
        }
        return 0;
    }

    /**
     * Returns an estimate of the percentage in the media file that has been buffered.
     */
    @Override
    public int getBufferedPercentageSync() {
        if (mExoPlayer != null) {
            return mExoPlayer.getBufferedPercentage();
        }
        // Buffering is not tracked for MediaPlayer, so it always reports 0 and getBufferedProgress
        // reports 0 ms.
        if (mMediaPlayer != null) {
            return 0;
        }
        if (mVideoView != null) {
            return mVideoView.getBufferPercent();
        }
        return 0;
    }

    /**
     * Get current progress if MediaPlayer engine is not created will return 0
     *
     * @return the current progress of the media.
     */
    @Override
    public long getCurrentPositionSync() {
        if (mExoPlayer != null) {
            return mExoPlayer.getCurrentPosition();
        }
        if (mMediaPlayer != null) {
            int position;
            try {
                // An exception from a MediaPlayer in the wrong state gives 0, which
                // getCurrentPosition then replaces with the last known progress.
                position = mMediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                return 0;
            }
            return position;
        }
        if (mVideoView != null) {
            return mVideoView.getPosition();
        }
        return 0;
    }

    /**
     * Obtain playback status when synchronized.
     *
     * @return Playing status
     */
    @Override
    public boolean isPlayingSync() {
        if (mExoPlayer != null) {
            return mExoPlayer.isPlaying();
        }
        if (mMediaPlayer != null) {
            try {
                return mMediaPlayer.isPlaying();
            } catch (Exception e) {
                return false;
            }
        }
        return mVideoView != null && mVideoView.isPlaying();
    }

    /**
     * Synchronously return a status, may be inaccurate.
     *
     * @return VideoPlayState
     */
    public VideoPlayState getSyncPlayState() {
        return mState;
    }

    /**
     * Starts the current engine without any state check or state change; callers set mState
     * themselves.
     */
    private void playPlayer() {
        if (mExoPlayer != null) {
            mExoPlayer.play();
        } else if (mMediaPlayer != null) {
            mMediaPlayer.start();
        } else if (mVideoView != null) {
            mVideoView.play();
        }
    }

    /**
     * Same dispatch as pause(): a MediaPlayer that is not playing falls through to the VideoView.
     * It checks nothing and changes no state.
     */
    private void pausePlayer() {
        if (mExoPlayer != null) {
            mExoPlayer.pause();
        } else if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        } else if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    /**
     * Builds the listener for the current view. Its methods read the fields when each event
     * arrives, so they act on whatever engine and state are current at that time.
     */
    private void initViewAction() {
        gDebug.d("==> initViewAction");
        VideoViewListener videoViewListener = new VideoViewListener() {

            @OptIn(markerClass = UnstableApi.class)
            @Override
            public void onPrepared() {
                // The mask is hidden before the active check, so it does not stay over the
                // container when the event is ignored.
                if (mMaskView != null) {
                    mMaskView.setVisibility(View.GONE);
                }
                if (!isInActiveState()) {
                    gDebug.d("VideoPlayer is in " + mState + ", cancel setOnPreparedListener handling.");
                    return;
                }

                if (mVideoView != null) {
                    ((View) mVideoView).setVisibility(View.VISIBLE);
                }

                // Reapply play speed when video is loaded and prepared
                if (mVideoView != null) {
                    // The speed is read from the stored setting instead of the value passed to
                    // playVideo, so the stored setting is the one in effect once the item is
                    // prepared.
                    float targetSpeed = ThVideoPlayerConfigHost.getPlaySpeed(mContext).getValue();

                    if (mMediaPlayer != null) {
                        // The equalizer is tied to the audio session of the engine just prepared,
                        // once per prepare.
                        if (mEqualizerManager != null) {
                            mEqualizerManager.initialize(mMediaPlayer.getAudioSessionId());
                        }
                        mVideoView.setPlaySpeed(targetSpeed);
                        gDebug.d("onPrepared: reapply play speed (MediaPlayer): " + targetSpeed);
                    }

                    // For ExoPlayer, reapply speed and initialize equalizer
                    if (mExoPlayer != null) {
                        mVideoView.setPlaySpeed(targetSpeed);

                        // Initialize equalizer
                        if (mEqualizerManager != null) {
                            mEqualizerManager.initialize(mExoPlayer.getAudioSessionId());
                        }
                        gDebug.d("onPrepared: reapply play speed: " + targetSpeed);
                    }
                }

                // Clear last error once prepared again, if a callback is attached
                if (mLastPlayErrorInfo != null) {
                    if (mCallback != null) {
                        mLastPlayErrorInfo = null;
                    }
                }

                // Restore branch: the engine is at or before 0 but an earlier position is known,
                // for example after ExoPlayer was re-prepared from an error at 42000 ms, so it
                // seeks back there. Playback resumes only if the state was already Playing and the
                // host view is not paused; otherwise it stays paused.
                if (getCurrentPositionSync() <= 0 && mLastPlayProgress > 0) {
                    // Position was reset, restore the last play progress
                    gDebug.d("position is 0 but mLastPlayProgress > 0, set position to last play progress");
                    seekTo(mLastPlayProgress);
                    // Unlike the first-prepare branch, this path does not call onStartPlaying.
                    if (mState == VideoPlayState.Playing && (mCallback == null || !mCallback.isViewPaused())) {
                        playPlayer();
                        setState(VideoPlayState.Playing);
                    } else {
                        pausePlayer();
                        setState(VideoPlayState.Pause);
                    }
                    if (mLoadFinishedCallback != null) {
                        mLoadFinishedCallback.onFinish(true);
                        mLoadFinishedCallback = null;
                    }
                } else {
                    // Set progress if need
                    if (mInitPosition > 0) {
                        seekTo(mInitPosition);
                        mInitPosition = 0;
                    }

                    // A paused host view keeps the item paused at its start position, and
                    // onStartPlaying is not sent.
                    if (mCallback != null && mCallback.isViewPaused()) {
                        pausePlayer();
                        setState(VideoPlayState.Pause);
                    } else {
                        setState(VideoPlayState.Playing);
                        playPlayer();

                        if (mCallback != null) {
                            mCallback.onStartPlaying();
                        }
                    }

                    if (mLoadFinishedCallback != null) {
                        mLoadFinishedCallback.onFinish(true);
                        mLoadFinishedCallback = null;
                    }
                }
            }

            @Override
            public void onComplete() {
                if (!isInActiveState()) {
                    gDebug.d("VideoPlayer is in " + mState + ", cancel onCompletions handling");
                    return;
                }

                setState(VideoPlayState.Completed);
                if (mCallback != null) {
                    mCallback.onComplete();
                }
            }

            /**
             * Callback of error.
             *
             * @param errorCode error code
             */
            @Override
            public void onError(int errorCode) {
                gDebug.e("onError, errorCode:" + errorCode);
                if (!isInActiveState()) {
                    gDebug.d("VideoPlayer is in " + mState + ", cancel onError handling. But return true to pass the system handling");
                    return;
                }

                // Only the first error of an item reaches the callback; later ones are dropped
                // until the record is cleared by playVideo, resetVideoError, onPrepared or a
                // re-prepare.
                if (mLastPlayErrorInfo == null) {
                    // Player may already be released here
                    if (mMediaPlayer == null && mExoPlayer == null && mVideoView == null) {
                        gDebug.d("onError: Player is null (switching playback), ignored");
                        return;
                    }

                    // Setting Error here makes the next seek or resume re-prepare ExoPlayer
                    // through tryPrepareExoAfterPlaybackError.
                    mLastPlayErrorInfo = new PlayErrorInfo(mUri, errorCode);
                    setState(VideoPlayState.Error);
                    if (mCallback != null) {
                        mCallback.onError(errorCode);
                    }
                }
            }

            @Override
            public void onBufferingStart() {
                gDebug.d("onBufferingStart, isPlaying: " + isPlaying());
                if (!isInActiveState()) {
                    gDebug.d("VideoPlayer is in " + mState + ", cancel onBufferingStart handling.");
                    return;
                }

                if (mCallback != null) {
                    mCallback.onBuffering();
                }

                // During a seek that paused a playing item, mState reads Pause, so Playing is
                // recorded instead, and the buffering end then resumes play.
                if (mIsPlayingBeforeTuningProgress) {
                    mStateBeforeBuffering = VideoPlayState.Playing;
                } else {
                    mStateBeforeBuffering = mState;
                }
                setState(VideoPlayState.Buffering);
            }

            @Override
            public void onBufferingEnd() {
                gDebug.d("onBufferingEnd, isPlaying: " + isPlaying());
                if (!isInActiveState()) {
                    gDebug.d("VideoPlayer is in " + mState + ", cancel onBufferingEnd handling.");
                    return;
                }

                if (mCallback != null) {
                    mCallback.onStopBuffering();
                }

                // Skipped while a seek is in progress, because stopSeeking restores the play state
                // then; mStateBeforeBuffering is also kept until a buffering end outside a seek.
                if (!mIsSeeking) {
                    // Restore paused or playing state after buffering
                    if (mStateBeforeBuffering == VideoPlayState.Pause) {
                        if (isPlaying()) {
                            setState(VideoPlayState.Playing);
                            playPlayer();
                        } else {
                            pausePlayer();
                            setState(VideoPlayState.Pause);
                        }
                    } else {
                        if (isPlaying()) {
                            setState(VideoPlayState.Playing);
                            playPlayer();
                        } else if (mCallback != null && mCallback.isViewPaused()) {
                            pausePlayer();
                            setState(VideoPlayState.Pause);
                        } else {
                            setState(VideoPlayState.Playing);
                            playPlayer();
                        }
                    }
                    mStateBeforeBuffering = null;
                }
            }

            /** First frame rendered. */
            @Override
            public void onRenderingStart() {
                gDebug.d("onRenderingStart, isPlaying: " + isPlaying());
                if (!isInActiveState()) {
                    gDebug.d("VideoPlayer is in " + mState + ", cancel onRenderingStart handling.");
                    return;
                }
                // A first frame drawn while paused, for example after a seek, leaves the state
                // unchanged and does not send onStartPlaying.
                if (isPlaying()) {
                    if (mCallback != null) {
                        mCallback.onStartPlaying();
                    }
                    setState(VideoPlayState.Playing);
                }
            }
        };

        // createVideoView calls this only after mVideoView has been assigned, so the listener is
        // always attached to the new view.
        if (mVideoView != null) {
            mVideoView.setListener(videoViewListener);
        }
    }

    /**
     * Used by the listener callbacks, with the same engine order as the control methods; it
     * returns false when nothing has been created.
     */
    private boolean isPlaying() {
        if (mExoPlayer != null) {
            return mExoPlayer.isPlaying();
        } else if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        } else if (mVideoView != null) {
            return mVideoView.isPlaying();
        }
        gDebug.d("VideoView not created, isPlaying");
        return false;
    }

    private boolean isBuffering() {
        if (mExoPlayer != null) {
            return mExoPlayer.getPlaybackState() == Player.STATE_BUFFERING;
        } else if (mMediaPlayer != null) {
            // MediaPlayer doesn't expose buffering state directly reliably in this abstraction
            return false;
        } else if (mVideoView != null) {
            return mVideoView.isBuffering();
        }
        gDebug.d("VideoView not created, isBuffering");
        return false;
    }
}
