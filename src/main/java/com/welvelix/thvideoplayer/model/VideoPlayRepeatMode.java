/*
 * Repeat modes, each with a stable integer value used for storing and looking up the mode.
 */
package com.welvelix.thvideoplayer.model;

public enum VideoPlayRepeatMode {
    RepeatList(0),      //循环播放列表
    RepeatSingle(1),    //循环播放单集
    RANDOM(2),       //随机播放
    InOrder(3),        //顺序播放
    Disable(-1);       //默认播放，播完就停

    private final int mValue;

    VideoPlayRepeatMode(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Maps an int back to a mode, and any unlisted value, including 0, falls through to
     * RepeatList; for example, valueOf(7) returns RepeatList.
     */
    public static VideoPlayRepeatMode valueOf(int value) {
        switch (value) {
            case -1:
                return Disable;
            case 1:
                return RepeatSingle;
            case 2:
                return RANDOM;
            case 3:
                return InOrder;
            default:
                return RepeatList;
        }
    }
}
