/*
 * Plays a CastRequest's items in a browser page through the static CastMediaController channel,
 * implementing CastPlayer by sending numbered media commands. load resolves a URI, installs a
 * BrowserCastListener on the page channel, and either loads at once or defers until the page
 * reports ready. Page events come back through that listener, which writes this class's public
 * fields. While playing, a daemon Timer polls state once a second. Failed command sends fall back
 * to refreshState, and failed loads are reported as CastErrorInfo to the PlaybackCallback.
 */
package app.player2;

import androidx.annotation.NonNull;

import app.httpserver.CastMediaController;
import app.httpserver.HttpWebPageService;

import java.util.Timer;

import app.cast.ServiceHolder;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.logging.Logger2;

public final class BrowserElleTiaController implements CastPlayer {
    public static final Logger2 log = new Logger2("BrowserElleTiaController");
    public final CastRequest config;
    /**
     * Index of the item being played; it starts at config.index and changes only after a URI
     * resolves.
     */
    public int currentIndex;
    public PlayerViewModel.PlaybackCallback listener;
    public final MediaUriResolver mediaLoader;
    public String mediaUrl;
    public boolean muted;
    /**
     * Daemon poll timer, created by the listener and disposed by cancelTimer; null when not
     * polling.
     */
    public Timer pollTimer;
    public long positionMs;
    /**
     * Set when load runs before the page is ready; onPageReady clears it and calls loadCurrent.
     */
    public boolean pendingLoad;
    public long pendingSeekMs;

    /**
     * The PlaybackState argument is not kept.
     */
    public BrowserElleTiaController(@NonNull CastRequest config, @NonNull PlaybackState state) {
        this.mediaLoader = new MediaUriResolver();
        this.config = config;
        this.currentIndex = config.index;
    }

    @Override
    public void setListener(PlayerViewModel.PlaybackCallback listener) {
        this.listener = listener;
    }

    /**
     * Polling stops first so the old item is not polled. If the URI cannot be resolved, the error
     * is reported and every field keeps its old value. A new listener is installed on every load,
     * replacing any earlier one on the static controller.
     */
    @Override
    public void load(int index, long positionMs) {
        cancelTimer();
        String resolvedUrl = this.mediaLoader.resolveUri(null, this.config, index);
        if (resolvedUrl == null) {
            reportError(new CastErrorInfo(R.string.cast_error_local_file_unavailable, CastErrorInfo.format("Media uri is null", this.config.sessionId, this.config.source, this.config.target, index, null)));
            return;
        }
        this.currentIndex = index;
        this.mediaUrl = resolvedUrl;
        this.positionMs = Math.max(0L, positionMs);
        this.pendingSeekMs = 0;
        CastMediaController.setListener(new BrowserCastListener(this));
        // When the page is not ready the load is deferred and a volume query (value -1) is sent.
        // If that send fails while muted is true, muted is cleared and the listener is told.
        if (!CastMediaController.pageReady) {
            log.info("Browser page is not ready, pending media load: " + resolvedUrl);
            this.pendingLoad = true;
            if (!CastMediaController.sendMediaCommandWithData(4, "volume", -1) && this.muted) {
                this.muted = false;
                if (this.listener != null) {
                    this.listener.onSettingsChanged(new MuteStatus(false));
                    return;
                }
                return;
            }
            return;
        }
        loadCurrent();
    }

    /**
     * Play and pause only report whether the command was sent; the real state arrives later
     * through onPlaybackStateChanged. A failed send triggers refreshState.
     */
    @Override
    public void play() {
        if (!CastMediaController.sendMediaCommand(1)) {
            log.warning("Failed to send browser cast play command", null);
            refreshState(true);
        }
    }

    @Override
    public void pause() {
        if (!CastMediaController.sendMediaCommand(2)) {
            log.warning("Failed to send browser cast pause command", null);
            refreshState(true);
        }
    }

    /**
     * Sends the stop command, then closes every WebSocket on the shared web page service if any
     * connection is active.
     */
    @Override
    public void stop() {
        cancelTimer();
        CastMediaController.sendMediaCommand(3);
        Logger2 controllerLog = CastMediaController.LOG;
        HttpWebPageService server = ServiceHolder.getInstance().service;
        if (server != null && server.active.size() > 0) {
            server.closeAllWebSockets();
            controllerLog.info("Forcefully disconnected current client connections");
            return;
        }
        controllerLog.info("No client connections need to be disconnected");
    }

    /**
     * The position sent is floored to whole seconds in ms, e.g. 65432 becomes 65000, but after a
     * successful send positionMs keeps the exact 65432.
     */
    @Override
    public void seekTo(long positionMs) {
        long ms = Math.max(0L, positionMs);
        if (!CastMediaController.sendMediaCommandWithData(7, "position", (int) (ms / 1000)*1000)) {
            log.warning("Failed to send browser cast seek command", null);
            refreshState(true);
        } else {
            this.positionMs = ms;
        }
    }

    @Override
    public long getPosition() {
        return this.positionMs;
    }

    /**
     * Does nothing on the last item. playPrevious likewise does nothing on the first item, and
     * playAt ignores out-of-range indexes.
     */
    @Override
    public void playNext() {
        if (this.currentIndex < this.config.adapter.getCount() - 1) {
            load(this.currentIndex + 1, 0L);
        }
    }

    @Override
    public void playPrevious() {
        if (this.currentIndex > 0) {
            load(this.currentIndex - 1, 0L);
        }
    }

    @Override
    public void playAt(int index) {
        if (index >= 0 && index < this.config.adapter.getCount()) {
            load(index, 0L);
        }
    }

    @Override
    public MuteStatus getMuteState() {
        return new MuteStatus(this.muted);
    }

    /**
     * Acts only while muted is true. The value is clamped to 0..100; a failed send clears muted
     * and reports that, and a successful one reports the clamped volume.
     */
    @Override
    public void setVolume(int vol) {
        if (this.muted) {
            int mapped = Math.max(0, Math.min(100, vol));
            if (!CastMediaController.sendMediaCommandWithData(4, "volume", mapped)) {
                this.muted = false;
                if (this.listener != null) {
                    this.listener.onSettingsChanged(new MuteStatus(false));
                    return;
                }
                return;
            }
            if (this.listener != null) {
                this.listener.onVolumeChanged(mapped);
            }
        }
    }

    /**
     * Clears the static page listener so later page events no longer reach this controller, then
     * drops the callback.
     */
    @Override
    public void release() {
        cancelTimer();
        CastMediaController.listener = null;
        CastMediaController.LOG.info("WebSocket message listener cleared");
        this.listener = null;
    }

    public void reportError(@NonNull CastErrorInfo info) {
        log.error(info.message, null);
        if (this.listener != null) {
            this.listener.onError(info);
        }
    }

    /**
     * Queries position (11) and duration (10); failures are only logged. The volume query is sent
     * only when notifyUi is true, and its failure while muted clears the flag and notifies. The
     * poll task passes false, so each tick sends only the two queries.
     */
    public void refreshState(boolean notifyUi) {
        if (!CastMediaController.sendMediaCommand(11)) {
            log.warning("Failed to send browser cast get position command", null);
        }
        if (!CastMediaController.sendMediaCommand(10)) {
            log.warning("Failed to send browser cast get duration command", null);
        }
        if (!notifyUi || CastMediaController.sendMediaCommandWithData(4, "volume", -1) || !this.muted) {
            return;
        }
        this.muted = false;
        if (this.listener != null) {
            this.listener.onSettingsChanged(new MuteStatus(false));
        }
    }

    /**
     * castType 2 loads with media type 2 and every other type with 1. After a successful send, a
     * saved positive start position is sought and state is refreshed.
     */
    public void loadCurrent() {
        boolean loaded;
        if (this.config.castType == 2) {
            loaded = CastMediaController.loadMedia(2, this.mediaUrl);
        } else {
            loaded = CastMediaController.loadMedia(1, this.mediaUrl);
        }
        if (!loaded) {
            reportError(new CastErrorInfo(R.string.cast_error_link_or_browser, CastErrorInfo.format("Failed to send browser cast load command", this.config.sessionId, this.config.source, this.config.target, this.currentIndex, this.mediaUrl)));
            return;
        }
        if (this.positionMs > 0) {
            seekTo(this.positionMs);
        }
        refreshState(true);
    }

    /**
     * Works when no timer exists; nulling the field makes a second call do nothing.
     */
    public void cancelTimer() {
        if (this.pollTimer != null) {
            this.pollTimer.cancel();
            this.pollTimer = null;
        }
    }
}
