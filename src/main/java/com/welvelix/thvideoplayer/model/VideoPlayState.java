/*
 * Player lifecycle states, with round-tripping by enum name.
 */
package com.welvelix.thvideoplayer.model;

public enum VideoPlayState {
    Unknown, //未知
    Loading, //正在加载视频
    Playing, //正在播放
    Buffering, //正在缓冲
    Pause, //暂停播放
    Released,
    Completed, //播放结束
    Error,;

    public String getName() {
        return name();
    }

    /**
     * Delegates to Enum.valueOf, so an unknown or null name throws instead of yielding Unknown.
     */
    public static VideoPlayState fromName(String stateName) {
        return VideoPlayState.valueOf(stateName);
    }
}
