package com.music.models;

/**
 * 播放模式
 *
 * 列表循环
 * 单曲循环
 * 随机播放
 */
public @interface PlayMode {
    /**
     * Values are plain ints; the annotation declares no retention or target.
     */
    int REPEAT_ALL = 1;
    int REPEAT_ONE = 2;
    int SHUFFLE = 3;
}
