/*
 * Deferred task posted by PlaybackControlCallback that moves the playlist's current index to the
 * chosen item and asks VideoPlayManagerImpl to play it.
 */
package app.player.fullscreen;

/** 更新播放序号并播放指定位置的视频（由播放列表项点击延迟触发） */
public final class PlaylistIndexUpdater implements Runnable {
    public final PlaybackControlCallback callback;
    public final int index;

    public PlaylistIndexUpdater(PlaybackControlCallback callback, int index) {
        this.callback = callback;
        this.index = index;
    }

    @Override
    public final void run() {
        // Checked at run time, since playerCallbacks may have been cleared during the delay; if it
        // is null, nothing happens.
        var playerCallbacks = this.callback.owner.playerCallbacks;
        if (playerCallbacks != null) {
            VideoPlayManagerImpl outer = playerCallbacks.manager;
            PlayingIndex playingIndex = outer.controller.playlist;
            if (playingIndex != null) {
                // In random order too, index holds the item index; next() looks up its place in
                // order.
                if (playingIndex.isRandom()) {
                    playingIndex.index = this.index;
                } else {
                    playingIndex.index = this.index;
                }
            }
            // The item is played even when the controller has no playlist object to update.
            outer.playVideoAtIndex(this.index);
        }
    }
}
