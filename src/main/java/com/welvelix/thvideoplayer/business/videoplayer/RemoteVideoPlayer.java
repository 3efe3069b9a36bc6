/*
 * Drives playback on a cast device through the shared ThinkCastController, turning the local
 * player contract into asynchronous controller calls whose results are posted back through one
 * Handler. Starting a video resolves content URIs to file paths on a worker thread, stops any
 * current remote playback, starts the new one and then seeks, while a flag makes STOPPED reports
 * read as playing during that switch. Position and duration are cached from seek, pause, position
 * and duration queries. The synchronous getters, resume and the state mapping read those caches
 * instead of asking the device.
 */
package com.welvelix.thvideoplayer.business.videoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.MediaStoreUtils;
import com.welvelix.thinkcast.ThinkCastController;
import com.welvelix.thinkcast.core.CastUtils;
import com.welvelix.thinkcast.model.CastDeviceState;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import com.welvelix.thvideoplayer.ui.view.VideoRemotePlayView;

import java.io.File;

public class RemoteVideoPlayer implements VideoPlayerContracts.VideoPlayer {

    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("350A020B2B02200E0B0A0B0F0B171E0A1D"));

    private final Context mAppContext;
    private final VideoRemotePlayView mView;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this player; every controller result is handed back through it.
     */
    private final Handler mUiHandler;
    private final ThinkCastController mThinkCastController;

    private long mDuration;
    private long mLastUpdatedPosition;
    // Is in seek state, return the value to user
    private boolean mIsSeeking = false;
    /**
     * True from the start of playVideo until the controller reports the new play result or the
     * start fails. While it is set, parseState maps STOPPED to Playing, so the stop issued before
     * each new play is not taken as the end of the video.
     */
    private boolean mTempStopForPlayVideo = false;
    private String mUrl;

    private VideoPlayerContracts.VideoPlayerCallback mCallback;

    public RemoteVideoPlayer(@NonNull Context context, @NonNull VideoRemotePlayView view) {
        mAppContext = context.getApplicationContext();
        mView = view;
        mThinkCastController = ThinkCastController.getInstance();
        mUiHandler = new Handler();

        // The view's action sends the same onStopped notification that show sends when no cast
        // device is playing.
        mView.setActionListener(() -> {
            if (mCallback != null) {
                mCallback.onStopped();
            }
        });
    }

    @Override
    public void setCallback(VideoPlayerContracts.VideoPlayerCallback callback) {
        mCallback = callback;
    }

    @Override
    public void playVideo(Uri uri, @NonNull String title, int seekToMs, boolean playWhenReady, float playSpeed, final VideoPlayerContracts.VideoPlayerOperationCallback callback) {
        // Clearing both caches first keeps parseState from judging the new video by the previous
        // one's position and duration.
        mLastUpdatedPosition = 0;
        mDuration = 0;
        gDebug.d("Begin play video: " + (uri != null ? uri.toString() : "null"));
        mTempStopForPlayVideo = true;
        if (uri == null) {
            mTempStopForPlayVideo = false;
            callback.onFinish(false);
            return;
        }
        mUrl = uri.toString();
        // The http prefix also matches https; such URIs and file URIs go to the controller
        // unchanged.
        if (mUrl.startsWith("file://") || mUrl.startsWith("http")) {
            doPlayVideo(uri, title, seekToMs, callback);

        } else if (mUrl.startsWith("content://")) {
            gDebug.d("uri start with content://, transfer to file://");
            // The MediaStore lookup runs off the main thread, and its result is brought back to
            // the main thread before playback starts or failure is reported.
            new Thread(() -> {
                String path = MediaStoreUtils.getPath(mAppContext, uri);
                AppContext.runOnMainUiThread(() -> {
                    if (path != null) {
                        gDebug.d("Get file path:" + path);
                        doPlayVideo(Uri.fromFile(new File(path)), title, seekToMs, callback);
                    } else {
                        mTempStopForPlayVideo = false;
                        callback.onFinish(false);
                    }
                });
            }).start();

        } else {
            gDebug.e("Not recognize uri:" + mUrl);
            mTempStopForPlayVideo = false;
            callback.onFinish(false);
        }
    }

    /**
     * Stops whatever is on the device first and starts the new URI only inside the stop callback,
     * whatever the stop result was. On success the operation callback is answered by seekTo, so
     * the caller learns the outcome only after the seek to seekToMs finishes. On failure the error
     * goes to mCallback.onError(0) instead of the operation callback.
     */
    private void doPlayVideo(Uri uri, @NonNull String title, int seekToMs, final VideoPlayerContracts.VideoPlayerOperationCallback callback) {
        gDebug.d("doPlayVideo, uri:" + uri);
        ThinkCastController.getInstance().stopPlay(mAppContext, r -> {
            mThinkCastController.playVideo(mAppContext, uri, result -> {
                // Cleared before posting, so a state query arriving after this point sees a real
                // STOPPED again.
                mTempStopForPlayVideo = false;
                gDebug.i("playLocalVideo to TV, success:" + result + ", uri:" + uri);
                mUiHandler.post(() -> {
                    if (result) {
                        gDebug.d("==============> RemoteVideoPlayer > doPlayVideo > seek to " + seekToMs);
                        seekTo(seekToMs, callback);
                    } else {
                        if (mCallback != null) {
                            gDebug.d("==============> RemoteVideoPlayer > doPlayVideo > onError(0)");
                            mCallback.onError(0);
                        }
                    }
                });
            });
        });
    }

    @Override
    public void startSeeking() {
        // do nothing
    }

    @Override
    public void onSeeking(long position) {
        // do nothing
    }

    @Override
    public void stopSeeking(long time, VideoPlayerContracts.VideoPlayerOperationCallback callback) {
        seekTo(time, callback);
    }

    @Override
    public void seekTo(long timeMs, VideoPlayerContracts.VideoPlayerOperationCallback callback) {
        gDebug.d("seekTo:" + timeMs + ", " + CastUtils.millisecondsToTimeString(timeMs));
        // The target is cached before the device confirms it, so getCurrentPosition and
        // getCurrentPositionSync report it while the seek is pending.
        mLastUpdatedPosition = timeMs;
        mIsSeeking = true;
        ThinkCastController.getInstance().setPosition(timeMs, success -> mUiHandler.post(() -> {
            mIsSeeking = false;
            gDebug.d("seek/setPosition finished, success=" + success);
            if (callback != null) {
                callback.onFinish(success);
            }
        }));
    }

    @Override
    public void pause(final VideoPlayerContracts.VideoPlayerOperationCallback callback) {
        gDebug.d("pause called");
        // Pause and the position query are sent together without waiting for each other; the
        // position read here is what resume later passes to the device.
        ThinkCastController.getInstance().pause(result -> mUiHandler.post(() -> {
            gDebug.v("pause: " + result);
            if (callback != null) {
                callback.onFinish(result);
            }
        }));

        ThinkCastController.getInstance().getPosition(result -> mUiHandler.post(() -> {
            mLastUpdatedPosition = result;
        }));
    }

    @Override
    public void resume(final VideoPlayerContracts.VideoPlayerOperationCallback callback) {
        gDebug.d("resume called");
        // Resumes from the cached position, which pause, seekTo and getCurrentPosition keep up to
        // date.
        ThinkCastController.getInstance().resume(mLastUpdatedPosition, success -> mUiHandler.post(() -> {
            gDebug.d("resume:" + success);
            if (callback != null) {
                callback.onFinish(success);
            }
        }));
    }

    @Override
    public void setPlaySpeed(float speed) {
        // do nothing
    }

    @Override
    public void release(final VideoPlayerContracts.VideoPlayerOperationCallback callback) {
        gDebug.d("release called");
        // The controller is released right after the stop request is sent, without waiting for the
        // stop result.
        ThinkCastController.getInstance().stopPlay(mAppContext, success -> mUiHandler.post(() -> {
            gDebug.d("Stop remote play:" + success);
            if (callback != null) {
                callback.onFinish(success);
            }
        }));
        ThinkCastController.getInstance().release();
    }

    @Override
    public void resetVideoError() {
        // do nothing
    }

    @Override
    public void getState(VideoPlayerContracts.VideoPlayerOperationCallbackWithData<VideoPlayState> callback) {
        ThinkCastController.getInstance().getCastDeviceState(castDeviceState -> mUiHandler.post(() -> {
            gDebug.d("getState:" + castDeviceState);
            if (callback != null) {
                VideoPlayState state = parseState(castDeviceState);
                // Clearing the cached duration after an end or error means a later STOPPED is
                // classed as Completed until getDuration runs again.
                if (state == VideoPlayState.Error || state == VideoPlayState.Completed) {
                    mDuration = 0;
                }
                callback.onFinish(true, state);
            }
        }));
    }

    @Override
    public void getCurrentPosition(VideoPlayerContracts.VideoPlayerOperationCallbackWithData<Long> callback) {
        // Short-circuits only when there is a callback to answer; with a null callback the device
        // is still queried and the cache refreshed.
        if (mIsSeeking && callback != null) {
            callback.onFinish(true, mLastUpdatedPosition);
            return;
        }
        ThinkCastController.getInstance().getPosition(position -> mUiHandler.post(() -> {
            mLastUpdatedPosition = position;
            gDebug.d("getCurrentPosition:" + position);
            if (callback != null) {
                callback.onFinish(true, position);
            }
        }));
    }

    @Override
    public void getBufferedProgress(VideoPlayerContracts.VideoPlayerOperationCallbackWithData<Integer> callback) {
        // RemoteVideoPlayer do not support buffer progress
        if (callback != null) {
            callback.onFinish(false, 0);
        }
    }

    @Override
    public void getDuration(VideoPlayerContracts.VideoPlayerOperationCallbackWithData<Long> callback) {
        gDebug.d("==============> RemoteVideoPlayer > getDuration > ");
        // A negative duration counts as unknown: the callback gets false with 0 and the cached
        // duration is left as it was. A value of 95000, for example, is cached and reported as
        // success.
        ThinkCastController.getInstance().getMediaDuration(duration -> mUiHandler.post(() -> {
            gDebug.d("==============> RemoteVideoPlayer > getDuration > duration: " + duration);
            if (duration < 0) {
                if (callback != null) {
                    callback.onFinish(false, 0L);
                }
                return;
            }
            long durationMs = duration;
            gDebug.v("getDuration:" + durationMs);
            mDuration = durationMs;
            if (callback != null) {
                callback.onFinish(true, duration);
            }
        }));
    }

    @Override
    public boolean canBeControlledByOtherDevice() {
        return true;
    }

    @Override
    public void show() {
        gDebug.d("show called.");
        // With no device playing there is nothing to show, so the owner is told that playback
        // stopped.
        if (ThinkCastController.getInstance().getPlayingCastDevice() == null) {
            gDebug.d("No cast device, cancel show remote video player");
            if (mCallback != null) {
                mCallback.onStopped();
            }
        }
    }

    @Override
    public void hide() {
        mView.setVisibility(View.GONE);
    }

    @Override
    public boolean isReadyToControl() {
        return mThinkCastController.getPlayingCastDevice() != null;
    }

    @Override
    public long getDurationSync() {
        // Only a positive cached duration is returned; 0 means it is not known yet or was cleared
        // by getState.
        if (mDuration > 0) {
            return mDuration;
        }
        return 0;
    }

    @Override
    public long getCurrentPositionSync() {
        return mLastUpdatedPosition;
    }

    @Override
    public int getBufferedPercentageSync() {
        // RemoteVideoPlayer do not support buffer progress
        return 0;
    }

    @Override
    public boolean isPlayingSync() {
        // Always false; the playing state is known only asynchronously through getState.
        return false;
    }

    /**
     * Maps controller states to player states, and STOPPED is the only case that depends on cached
     * values. With a known duration, a stop more than three seconds before the end is an error;
     * otherwise it is completion, which also resets the cached position. Example: a duration of
     * 60000 with position 50000 gives 53000 < 60000, so Error; position 58000 gives 61000, so
     * Completed.
     */
    private VideoPlayState parseState(CastDeviceState castDeviceState) {
        gDebug.d("==============> RemoteVideoPlayer > parseState > castDeviceState: " + castDeviceState);
        VideoPlayState state;
        switch (castDeviceState) {
            case STOPPED:
                if (mTempStopForPlayVideo) {
                    gDebug.d("==============> RemoteVideoPlayer > parseState > temp stop, return playing");
                    state = VideoPlayState.Playing;

                } else {
                    gDebug.d("==============> RemoteVideoPlayer > parseState > duration: " + mDuration + ", mLastUpdatedPosition: " + mLastUpdatedPosition + ", url: " + mUrl);

                    // Stopped well before the end is treated as an error
                    if (mDuration != 0 && mLastUpdatedPosition + 3000 < mDuration) {
                        gDebug.d("==============> RemoteVideoPlayer > parseState > error");
                        state = VideoPlayState.Error;
                    } else {
                        gDebug.d("==============> RemoteVideoPlayer > parseState > completed");
                        state = VideoPlayState.Completed;
                        mLastUpdatedPosition = 0;
                    }
                }
                break;

            case PLAYING:
                state = VideoPlayState.Playing;
                break;

            case PAUSED_PLAYBACK:
            case PAUSED:
                state = VideoPlayState.Pause;
                break;

            case TRANSITIONING:
                state = VideoPlayState.Loading;
                break;

            // Any other device state reports Unknown.
            default:
                state = VideoPlayState.Unknown;
                break;
        }
        return state;
    }

}
