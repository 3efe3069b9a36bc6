package com.music.models;

/**
 * 音乐列表变更事件
 */
public class AudioTrackChangedEvent {
}
