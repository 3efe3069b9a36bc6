package iptv;

import androidx.annotation.Nullable;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

/**
 * Snapshot of the IPTV player: the loaded item (null when nothing is loaded), whether it is
 * playing, and the Player.STATE_* value.
 */
public final class IptvPlaybackState {
    @Nullable
    public final MediaItem mediaItem;
    public final boolean isPlaying;
    public final int playbackState;

    public IptvPlaybackState() {
        this(null, false, Player.STATE_IDLE);
    }

    public IptvPlaybackState(@Nullable MediaItem mediaItem, boolean isPlaying, int playbackState) {
        this.mediaItem = mediaItem;
        this.isPlaying = isPlaying;
        this.playbackState = playbackState;
    }
}
