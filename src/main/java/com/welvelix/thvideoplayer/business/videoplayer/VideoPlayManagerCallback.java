/*
 * Callback that a video play manager uses to notify its host about opening, loading, closing, play
 * state, repeat mode, errors, duration and controller visibility, and to query the host through
 * its boolean methods. actionBeforeOpenNextVideo is marked for worker threads, so implementations
 * must not touch views there directly.
 */
package com.welvelix.thvideoplayer.business.videoplayer;

import androidx.annotation.WorkerThread;

import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;
import com.welvelix.thvideoplayer.model.VideoPlayState;

public interface VideoPlayManagerCallback {

    /**
     * 在当前打开视频的时候，主要执行目的是什么
     *
     * @param currentVideoIndex 当前播放到了第几个视频
     */
    @WorkerThread
    void actionBeforeOpenNextVideo(int currentVideoIndex, int nextVideoIndex);

    /**
     * 打开视频成功时调用
     */
    void onVideoOpened(int index);

    /**
     * 视频关闭后调用
     */
    void onVideoClosed(int index);

    /**
     * 视频加载完毕，处理加载完毕之后的动作
     *
     * @param shouldStart 是否要直接进入播放状态
     */
    void onVideoLoaded(boolean shouldStart);

    boolean beforePlayFromFirst();

    boolean isPaused();

    /**
     * 在VideoPlay操作之后，触发回调
     *
     * @param state 更新后的播放状态
     */
    void onVideoPlayStateChanged(VideoPlayState state, boolean isControlledByVideoPlay);

    /**
     * 在VideoPlay之后，触发回调
     *
     * @param repeatMode 更新后的播放模式
     */
    void onVideoPlayRepeatModeChanged(VideoPlayRepeatMode repeatMode);

    void onVideoPlayError(int currentVideoIndex, int errorCode);

    void onGetDuration(long duration);

    void onShowControllers();

    void onHideControllers();

    boolean onRemotePlayError(int categaryIndex);

}
