package com.music.models;

/**
 * 音乐数据变更事件
 */
public class AudioTrackDataChangedEvent {
}
