/*
 * Completes a volume change. Success reports the requested volume to the listener; false or null
 * clears the controller's connected flag and reports a settings change with muted false.
 */
package app.player2;

public final class VolumeResultCallback implements ResultCallback2<Boolean> {
    public final ElleTiaController2 playback;
    public final int sessionId;
    public final int volume;

    public VolumeResultCallback(ElleTiaController2 playback, int sessionId, int volume) {
        this.playback = playback;
        this.sessionId = sessionId;
        this.volume = volume;
    }

    @Override
    public void onResult(Boolean ok) {
        if (!playback.isCurrentSession(sessionId)) {
            return;
        }
        if (Boolean.TRUE.equals(ok)) {
            PlayerViewModel.PlaybackCallback listener = playback.listener;
            if (listener != null) {
                listener.onVolumeChanged(volume);
            }
            return;
        }
        playback.connected = false;
        PlayerViewModel.PlaybackCallback listener = playback.listener;
        if (listener != null) {
            listener.onSettingsChanged(new MuteStatus(false));
        }
    }
}
