/*
 * Handles the device's reply to starting one item. On success it seeks to the saved start
 * position, marks the state resumable, tells the listener playback runs, records whether a playing
 * device exists, refreshes volume and duration, and starts the session's progress timer. On
 * failure it reports a connection error naming the item's index and media uri. Replies for an
 * older session or after release do nothing.
 */
package app.player2;

import java.util.Timer;

import com.welvelix.thinkcast.core.CastDevice;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class PlayCallback implements ResultCallback2 {

    public final String mediaUri;
    public final int index;
    public final ElleTiaController2 controller;
    public final int sessionId;

    public PlayCallback(ElleTiaController2 controller, int sessionId, int index, String mediaUri) {
        this.controller = controller;
        this.sessionId = sessionId;
        this.index = index;
        this.mediaUri = mediaUri;
    }

    @Override
    public final void onResult(Object object) {
        Boolean success = (Boolean) object;
        ElleTiaController2 controller = this.controller;
        int sessionId = this.sessionId;
        if (controller.isCurrentSession(sessionId)) {
            if (Boolean.TRUE.equals(success)) {
                // A saved position above 0 is sent as a seek right after start; position 0 needs
                // none.
                if (controller.position > 0) {
                    controller.seekToPosition(sessionId, controller.position);
                }
                PlaybackState state = controller.state;
                long position = controller.position;
                state.resumable = true;
                state.setPosition(position);
                state.lastUpdateTime = -1L;
                state.retryCount = 0;
                controller.syncPosition();
                if (controller.listener != null) {
                    controller.listener.onPlayingChanged(controller.position, controller.duration, true);
                }
                Boolean connected = false;
                CastDevice playingDevice = controller.castController.castManager.playingDevice;
                // The cast manager keeps a playing device only while one is connected (it is
                // cleared on disconnect).
                if (playingDevice != null) {
                    connected = true;
                }
                // Checked again because the listener call above may have started a new load or a
                // stop.
                if (controller.isCurrentSession(sessionId)) {
                    boolean normalized = Boolean.TRUE.equals(connected);
                    controller.connected = normalized;
                    if (controller.listener != null) {
                        controller.listener.onSettingsChanged(new MuteStatus(normalized));
                    }
                }
                controller.refreshVolume(sessionId);
                controller.refreshDuration(sessionId);
                // Any earlier timer is cancelled first, so only one progress timer runs per
                // controller.
                controller.cancelTimer();
                // Polls volume, duration and position once a second while this session lasts
                Timer timer = new Timer("ThinkElleTiaController", true);
                // The timer is a daemon; its first tick comes after one second, then one every
                // second, and each ProgressTimerTask ends itself once the session is stale.
                timer.scheduleAtFixedRate(new ProgressTimerTask(controller, sessionId), 1000L, 1000L);
                controller.timer = timer;
            } else {
                String details;
                // Uses the index and uri this callback was built with, not the controller's
                // current ones.
                CastErrorInfo error = new CastErrorInfo(R.string.cast_connection_failed, details = CastErrorInfo.format("Failed to start device cast playback", controller.request.sessionId, controller.request.source, controller.request.target, index, mediaUri));
                ElleTiaController2.LOG.error(details, null);
                if (controller.listener != null) {
                    controller.listener.onError(error);
                }
            }
        }
    }
}
