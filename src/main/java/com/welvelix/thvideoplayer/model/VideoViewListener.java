package com.welvelix.thvideoplayer.model;

public interface VideoViewListener {
    /**
     * 播放器准备完毕回调
     */
    void onPrepared();

    /**
     * 画面刷新回调
     */
    void onRenderingStart();

    /**
     * 单个视频播放结束
     */
    void onComplete();

    /**
     * Call when the video cannot be played.
     */
    void onError(int errorCode);

    /**
     * Buffering start and end callbacks are expected to come in pairs.
     */
    void onBufferingStart();

    void onBufferingEnd();
}
