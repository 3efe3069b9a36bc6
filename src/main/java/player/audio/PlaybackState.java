/*
 * Carries one snapshot of playback that AudioPlayerManager.buildState fills and notifyListeners
 * hands to every listener. Each field is final and set once, though the track object is shared by
 * reference, not copied.
 */
package player.audio;

import androidx.annotation.Nullable;

import com.welvelix.thvideoplayer.model.UriData;

/** 播放状态不可变数据类，表示播放器某一时刻的完整状态快照。 */
public final class PlaybackState {
    /** 当前播放的曲目，可为 null。 */
    public final @Nullable UriData track;
    /** 当前播放曲目在播放队列中的索引。 */
    public final int index;
    /** 播放队列的总曲目数量。 */
    public final int count;
    /** 当前播放曲目的总时长（毫秒）。 */
    public final long duration;
    /** 当前播放位置（毫秒）。 */
    public final long position;
    /** 是否处于暂停状态。 */
    public final boolean paused;
    /** 播放队列中记录的播放速率值。 */
    public final float speed;

    /**
     * Values are stored unchecked, so index may be -1 and count 0 for an empty queue.
     */
    public PlaybackState(@Nullable UriData track, int index, int count, long duration, long position, boolean paused, float speed) {
        this.track = track;
        this.index = index;
        this.count = count;
        this.duration = duration;
        this.position = position;
        this.paused = paused;
        this.speed = speed;
    }
}
