/*
 * Relays ExoPlayer events to AudioPlayerManager, broadcasting snapshots and keeping the queue
 * index in step with the player. For a transition with reason 1, the queue rather than the player
 * chooses what follows: when nextIndex(false) names another valid item the listener seeks there
 * and returns, and the transition the seek causes, if reported with another reason, sets the queue
 * index. endAction 0 stops playback at reason-1 transitions and at state 4.
 */
package player.audio;

import androidx.annotation.Nullable;

import com.welvelix.thvideoplayer.model.UriData;

import java.util.Collections;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

public final class PlayerEventListener implements Player.Listener {
    public final AudioPlayerManager manager;

    public PlayerEventListener(AudioPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        manager.notifyListeners();
    }

    @Override
    public final void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
        AudioPlayerManager manager = this.manager;
        ExoPlayer player = manager.player;
        PlayQueue<UriData> queue = manager.queue;
        // With endAction 0, a reason-1 transition stops everything before the queue is read or
        // changed.
        if (reason == 1 && manager.endAction == 0) {
            manager.stop();
            return;
        }
        int i = player.getCurrentMediaItemIndex();
        // A player index outside the queue skips the index and cover-art steps but still notifies
        // listeners.
        if (i >= 0 && i < Collections.unmodifiableList(queue.items).size()) {
            if (reason == 1) {
                int next = queue.nextIndex(false);
                // No seek when the queue's choice is out of range or equals the player's item; the
                // queue index is then left unchanged here.
                if (next >= 0 && next < Collections.unmodifiableList(queue.items).size() && next != i) {
                    player.seekTo(next, -9223372036854775807L);
                    return;
                }
            } else {
                queue.setCurrentIndex(i);
            }
            manager.updateCoverArt();
        }
        manager.notifyListeners();
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        AudioPlayerManager manager = this.manager;
        // State 4 stops playback when endAction is 0; otherwise only states 3 and 4 lead to a
        // notification.
        if (state == 4 && manager.endAction == 0) {
            manager.stop();
            return;
        }
        if (state != 3 && state != 4) { return; }
        manager.notifyListeners();
    }
}
