/*
 * Defines the contract between the video business layer and a concrete player. A VideoPlayer takes
 * commands such as playVideo, seekTo, pause and release, and reports each outcome through a
 * one-shot success callback. Playback events flow back the other way, through the
 * VideoPlayerCallback registered with setCallback. Values can be read at once through the Sync
 * getters, or later through callbacks that also carry a success flag.
 */
package com.welvelix.thvideoplayer.business.videoplayer;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.welvelix.thvideoplayer.model.VideoPlayState;

public final class VideoPlayerContracts {
    /**
     * The private constructor stops this holder of nested interfaces from being instantiated.
     */
    private VideoPlayerContracts() {
        // no op
    }
    
    public interface VideoPlayerOperationCallback {
        void onFinish(boolean success);
    }
    
    /**
     * Works like VideoPlayerOperationCallback but also hands back a value, typed per call, for
     * example Long for a position or Integer for buffered progress.
     */
    public interface VideoPlayerOperationCallbackWithData<T> {
        void onFinish(boolean success, T data);
    }
    
    public interface VideoPlayerCallback {
        /**
         * 缓冲开始
         */
        void onBuffering();

        /**
         * 缓冲停止
         */
        void onStopBuffering();

        /**
         * 播放器报错
         * @param errorCode 错误码
         */
        void onError(int errorCode);

        /**
         * 播放完成
         */
        void onComplete();

        /**
         * 开始播放
         */
        void onStartPlaying();

        /**
         * 停止播放
         */
        void onStopped();

        /**
         * 界面是否已暂停
         */
        boolean isViewPaused();
    }
    
    public interface VideoPlayer {
        // sync getter
        long getCurrentPositionSync();

        long getDurationSync();

        int getBufferedPercentageSync();

        boolean isPlayingSync();
        
        // async getter
        void getState(VideoPlayerOperationCallbackWithData<VideoPlayState> callback);

        void getCurrentPosition(VideoPlayerOperationCallbackWithData<Long> callback);

        void getDuration(VideoPlayerOperationCallbackWithData<Long> callback);

        void getBufferedProgress(VideoPlayerOperationCallbackWithData<Integer> callback);
        
        // getter
        boolean isReadyToControl();
        
        // can be controlled by other device
        boolean canBeControlledByOtherDevice();
        
        // setter
        void setCallback(VideoPlayerCallback callback);

        void show();

        void hide();

        void playVideo(Uri uri, String fileName, int progress, boolean isMute, float playbackSpeed,
                       VideoPlayerOperationCallback callback);

        /**
         * Unlike seekTo and stopSeeking, onSeeking and startSeeking take no callback, so
         * intermediate seek positions get no completion report.
         */
        void onSeeking(long progress);

        void startSeeking();

        void stopSeeking(long progress, VideoPlayerOperationCallback callback);

        void seekTo(long progress, VideoPlayerOperationCallback callback);

        void resume(VideoPlayerOperationCallback callback);

        void pause(VideoPlayerOperationCallback callback);

        /**
         * Release the player
         * @param callback callback
         */
        void release(VideoPlayerOperationCallback callback);

        void resetVideoError();
        
        /**
         * RequiresApi tells lint that callers must run on API level 23 (M) or higher, and
         * SuppressLint silences the ObsoleteSdkInt warning on that check.
         */
        @SuppressLint("ObsoleteSdkInt")
        @RequiresApi(api = Build.VERSION_CODES.M)
        void setPlaySpeed(float speed);
    }
}
