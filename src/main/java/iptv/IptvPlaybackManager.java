package iptv;

import androidx.annotation.Nullable;

import app.iptv.player.IptvLivePlaybackSession;
import app.iptv.player.PlaybackMode;

import java.util.function.Supplier;

/**
 * Holds the one live IPTV session of the process and where it plays (player screen, background or
 * floating window). Read and written under this object's monitor.
 */
public final class IptvPlaybackManager {
    public static final IptvPlaybackManager INSTANCE = new IptvPlaybackManager();

    public static PlaybackMode mode = PlaybackMode.FOREGROUND;

    @Nullable
    private IptvLivePlaybackSession currentSession;

    private IptvPlaybackManager() {
    }

    @Nullable
    public synchronized IptvLivePlaybackSession getCurrentSession() {
        return currentSession;
    }

    /**
     * The held session, or a new one from the factory that is then held; the player screen and the
     * background service share one session this way.
     */
    public synchronized IptvLivePlaybackSession getOrCreateSession(Supplier<IptvLivePlaybackSession> factory) {
        if (currentSession == null) {
            currentSession = factory.get();
        }
        return currentSession;
    }

    public synchronized void setMode(PlaybackMode playbackMode) {
        mode = playbackMode;
    }

    /**
     * Releases the held session's player and goes back to foreground mode; with no session only
     * the reset happens.
     */
    public synchronized void release() {
        if (currentSession != null) {
            currentSession.release();
        }
        currentSession = null;
        mode = PlaybackMode.FOREGROUND;
    }
}
