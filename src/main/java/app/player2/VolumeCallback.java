/*
 * Passes the device volume, already scaled to 0-100 by refreshVolume, to the listener for the
 * current session only. Null or negative values are dropped and values above 100 become 100, so
 * 130 gives 100.
 */
package app.player2;

public final class VolumeCallback implements ResultCallback2 {

    public final ElleTiaController2 controller;
    public final int sessionId;

    public VolumeCallback(ElleTiaController2 controller, int sessionId) {
        this.controller = controller;
        this.sessionId = sessionId;
    }

    @Override
    public final void onResult(Object object) {
        Integer volume = (Integer) object;
        ElleTiaController2 controller = this.controller;
        if (controller.isCurrentSession(sessionId) && volume != null && volume >= 0) {
            volume = Math.max(0, Math.min(100, volume));
            if (controller.listener != null) {
                controller.listener.onVolumeChanged(volume);
            }
        }
    }
}
