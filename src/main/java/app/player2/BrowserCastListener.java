/*
 * Turns callbacks from the browser cast page into changes on a BrowserElleTiaController's public
 * fields, and forwards them to that controller's PlaybackCallback when one is set. Position and
 * duration arrive as float seconds and are rounded to non-negative milliseconds before they are
 * stored. Page-ready, autoplay-success and playing events start the one-second poll timer or query
 * state through refreshState. End, failure and pause events cancel the timer. Errors are logged
 * and turned into CastErrorInfo messages chosen by browser error code.
 */
package app.player2;

import app.httpserver.CastMediaController;
import castreport.BrowserErrorLog;
import app.text.StringFormatter;
import kotlinx.coroutines.flow.MutableStateFlow;
import oneplayer.local.web.video.player.downloader.vault.R;

import java.util.Timer;

/**
 * Turns browser page events into updates on the BrowserElleTiaController, and passes them on
 * to its listener when one is set.
 */
public final class BrowserCastListener extends CastMediaController.MediaCommandListenerAdapter {
    /**
     * Controller whose fields this listener reads and writes directly; every handler assumes it is
     * non-null.
     */
    public final BrowserElleTiaController controller;

    public BrowserCastListener(BrowserElleTiaController browserElleTiaController) {
        this.controller = browserElleTiaController;
    }

    /**
     * If a load was deferred because the page was not ready, the stored URL is loaded now;
     * otherwise the page only gets state queries. The pending flag is cleared before loading so a
     * repeated ready event does not load the item twice.
     */
    @Override
    public void onPageReady() {
        BrowserElleTiaController browserElleTiaController = this.controller;
        if (browserElleTiaController.pendingLoad && browserElleTiaController.mediaUrl != null) {
            this.controller.pendingLoad = false;
            this.controller.loadCurrent();
        } else {
            this.controller.refreshState(true);
        }
    }

    /**
     * Rounds seconds to ms, e.g. 12.3456 s becomes 12346 ms. Zero or negative durations are
     * dropped and nothing is reported. A positive value is stored in pendingSeekMs, which the
     * play-state handlers later pass on as the second argument of onPlayingChanged.
     */
    @Override
    public void onMediaDurationChanged(float seconds) {
        long max = Math.max(0L, Math.round(seconds * 1000.0f));
        if (max > 0) {
            this.controller.pendingSeekMs = max;
            if (this.controller.listener != null) {
                this.controller.listener.onDurationChanged(max);
            }
        }
    }

    /**
     * Unlike duration, zero is stored and reported, so a return to the start still reaches the
     * listener.
     */
    @Override
    public void onPositionChanged(float seconds) {
        long max = Math.max(0L, Math.round(seconds * 1000.0f));
        this.controller.positionMs = max;
        if (this.controller.listener != null) {
            this.controller.listener.onPositionChanged(max);
        }
    }

    /**
     * Any existing timer is cancelled before a new one is made, so only one daemon poll task runs;
     * it fires at once and then every 1000 ms.
     */
    @Override
    public void onAutoPlaySuccess() {
        this.controller.cancelTimer();
        BrowserElleTiaController browserElleTiaController = this.controller;
        browserElleTiaController.pollTimer = new Timer("BrowserElleTiaController", true);
        this.controller.pollTimer.schedule(new PositionPollTask(this.controller), 0L, 1000L);
        if (this.controller.listener != null) {
            this.controller.listener.onPlayingChanged(this.controller.positionMs, this.controller.pendingSeekMs, true);
        }
        this.controller.refreshState(true);
    }

    /**
     * The media name is looked up only when currentIndex is within the adapter's count; otherwise
     * null is logged. Code 1005 is treated as blocked autoplay and returns without an error
     * report. Other codes map to a message: 1003 gives the unsupported-file text, 1001 or 1002 the
     * link-or-browser text, and anything else the generic retry text.
     */
    @Override
    public void onAutoPlayFailed(int errorCode, int browserErrorCode, String errorMessage) {
        this.controller.cancelTimer();
        String url = this.controller.mediaUrl;
        CastRequest castRequest = this.controller.config;
        String name = null;
        if (this.controller.currentIndex >= 0 && this.controller.currentIndex < castRequest.adapter.getCount()) {
            name = castRequest.adapter.getName(this.controller.currentIndex);
        }
        BrowserErrorLog.log(errorCode, browserErrorCode, url, name, errorMessage);
        if (errorCode == 1005) {
            PlayerViewModel.PlaybackCallback playbackCallback = this.controller.listener;
            if (playbackCallback != null && playbackCallback.isCurrent()) {
                // Autoplay was blocked by the browser: show the paused state and ask for a manual tap
                playbackCallback.onAutoplayBlocked();
            }
            this.controller.refreshState(true);
            return;
        }
        this.controller.reportError(new CastErrorInfo(errorCode == 1003 ? R.string.cast_device_unsupported_file : (errorCode == 1001 || errorCode == 1002 || errorCode == 1005) ? R.string.cast_error_link_or_browser : R.string.cast_failed_try_again, CastErrorInfo.format(StringFormatter.newBuilder(errorCode, "browser errorCode=", ", errorMessage=").append(CastErrorInfo.describe(errorMessage)).append(", browserErrorCode=").append(browserErrorCode).toString(), null, null, StreamSource.BROWSER, -1, url)));
    }

    /**
     * True starts a fresh 1-second poll timer after cancelling any old one, and false only cancels
     * it. The listener hears both cases, and only the playing case triggers a state query.
     */
    @Override
    public void onPlaybackStateChanged(boolean playing) {
        if (playing) {
            this.controller.cancelTimer();
            BrowserElleTiaController browserElleTiaController = this.controller;
            browserElleTiaController.pollTimer = new Timer("BrowserElleTiaController", true);
            this.controller.pollTimer.schedule(new PositionPollTask(this.controller), 0L, 1000L);
        } else {
            this.controller.cancelTimer();
        }
        if (this.controller.listener != null) {
            this.controller.listener.onPlayingChanged(this.controller.positionMs, this.controller.pendingSeekMs, playing);
        }
        if (playing) {
            this.controller.refreshState(true);
        }
    }

    /**
     * Polling stops before the listener is told of completion.
     */
    @Override
    public void onMediaEnded() {
        this.controller.cancelTimer();
        if (this.controller.listener != null) {
            this.controller.listener.onCompleted();
        }
    }

    /**
     * Reports a load failure with the current session, source, target, index and URL.
     */
    @Override
    public void onMediaLoadError() {
        this.controller.reportError(new CastErrorInfo(R.string.cast_error_link_or_browser, CastErrorInfo.format("Media load error", this.controller.config.sessionId, this.controller.config.source, this.controller.config.target, this.controller.currentIndex, this.controller.mediaUrl)));
    }

    /**
     * A positive direction moves forward and zero or negative moves back; the controller ignores
     * the request at either end of the list.
     */
    @Override
    public void onMediaNavigate(int direction) {
        if (direction > 0) {
            this.controller.playNext();
        } else {
            this.controller.playPrevious();
        }
    }

    /**
     * The value is stored in muted and the listener is notified only on a change, so repeats of
     * the same value are silent.
     */
    @Override
    public void setCanSetVolume(boolean canSetVolume) {
        if (this.controller.muted != canSetVolume) {
            this.controller.muted = canSetVolume;
            if (this.controller.listener != null) {
                this.controller.listener.onSettingsChanged(new MuteStatus(canSetVolume));
            }
        }
    }

    /**
     * Scales volume from a 0..1 fraction to a percent clamped to 0..100, e.g. 0.456 becomes 46 and
     * 1.2 becomes 100.
     */
    @Override
    public void onVolumeChanged(float volume) {
        if (this.controller.listener != null) {
            this.controller.listener.onVolumeChanged(Math.max(0, Math.min(100, Math.round(volume * 100.0f))));
        }
    }
}
