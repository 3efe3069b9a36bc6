/*
 * Turns events from whichever player is active into changes on the shared VideoPlayerController,
 * reading and writing its package-visible fields directly: location, state, tuning flag and
 * lifecycle callbacks. When playback is remote, a stop or an error falls back to local playback.
 * When playback is local, the same events release the player or report the error to the UI pages.
 * Buffering start and end save and then restore the state that was current before buffering began.
 */
package com.welvelix.thvideoplayer.business;

import android.widget.Toast;

import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.business.videoplayer.VideoPlayerContracts;
import com.welvelix.thvideoplayer.model.VideoPlayLocation;
import com.welvelix.thvideoplayer.model.VideoPlayState;

/**
 * VideoPlayerController 使用的 VideoPlayerCallback 实现
 * 把播放器事件转给 Controller 处理
 */
class VideoPlayerCallbackImpl implements VideoPlayerContracts.VideoPlayerCallback {

    /**
     * Every event handler reads this controller's current location at call time, not the player
     * that raised the event.
     */
    final VideoPlayerController controller;

    public VideoPlayerCallbackImpl(VideoPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onStopped() {
        if (controller.mVideoPlayLocation == VideoPlayLocation.Remote) {
            // 投屏停止 → 切回本地
            controller.switchMode(VideoPlayLocation.Local);

        } else {
            // A local stop releases the active player, which also stops the polling timer.
            controller.release();
        }
    }

    @Override
    public void onError(int errorCode) {
        if (controller.mVideoPlayLocation == VideoPlayLocation.Remote) {
            // 投屏出错：先交给生命周期回调处理，未处理则提示并切回本地

            boolean handled = false;
            // The first callback returning true claims the error, and later callbacks are not
            // asked; with no claimant the toast and fallback below run.
            for (VideoPlayerControllerCallbacks.PlaybackLifecycleCallback callback : controller.mLifecycleCallbacks) {
                if (callback != null && callback.onRemotePlayError(errorCode)) {
                    handled = true;
                    break;
                }
            }

            if (handled) {
                return;
            }

            Toast.makeText(
                    controller.mAppContext,
                    controller.mAppContext.getString(R.string.message_play_on_tv_failed),
                    Toast.LENGTH_SHORT
            ).show();

            controller.switchMode(VideoPlayLocation.Local);
        } else {
            controller.stopUpdateTimer();

            controller.notifyUIPageCallbacks(callback -> {
                callback.onVideoPlayError(controller.mCurrentVideoIndex, errorCode);
            });
        }
    }

    @Override
    public void onBuffering() {
        // While the user drags the seek bar during local playback, startSeeking has already set a
        // pause; skipping buffering events keeps that state.
        if (controller.mVideoPlayLocation == VideoPlayLocation.Local && controller.mIsTuning) {
            // 本地播放拖动时不处理缓冲事件
            return;
        }
        // Saved here so onStopBuffering can restore it; setVideoPlayState turns local Buffering
        // into Playing.
        controller.mStateBeforeBuffer = controller.mState;
        controller.setVideoPlayState(VideoPlayState.Buffering, false, false);
    }

    @Override
    public void onStopBuffering() {
        if (controller.mVideoPlayLocation == VideoPlayLocation.Local && controller.mIsTuning) {
            // 本地播放拖动时不处理缓冲事件
            return;
        }
        // Any saved state other than Pause resumes as Playing, including null when no onBuffering
        // came first.
        if(controller.mStateBeforeBuffer == VideoPlayState.Pause){
            controller.setVideoPlayState(VideoPlayState.Pause, false, false);
        }else{
            controller.setVideoPlayState(VideoPlayState.Playing, false, false);
        }
        controller.mStateBeforeBuffer = null;
    }

    @Override
    public void onStartPlaying() {
        controller.onVideoStartPlaying(false);
    }

    @Override
    public void onComplete() {
        controller.setVideoPlayState(VideoPlayState.Completed, false, false);
    }

    @Override
    public boolean isViewPaused() {
        // With background playback on, the view never counts as paused, so lifecycle callbacks are
        // not consulted.
        if (controller.mBackgroundPlayEnabled) {
            return false;
        }

        for (VideoPlayerControllerCallbacks.PlaybackLifecycleCallback callback : controller.mLifecycleCallbacks) {
            if (callback != null && callback.isPaused()) {
                VideoPlayerController.gDebug.d("isViewPaused: true (PlaybackLifecycleCallback) from " + callback.getClass().getName());
                return true;
            }
        }
        return false;
    }

}
