package player.audio;

import androidx.annotation.NonNull;

/** 播放状态变化监听器，当播放器状态更新时回调。 */
public interface PlaybackStateListener {
    /**
     * 播放状态变化回调方法。
     *
     * @param state 最新的播放状态快照。
     */
    void onStateChanged(@NonNull PlaybackState state);
}
