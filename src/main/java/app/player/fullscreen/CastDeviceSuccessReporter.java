package app.player.fullscreen;

import analytics.EventTracker;

/** 上报 detect_cast_device_success 事件。 */
public final class CastDeviceSuccessReporter implements Runnable {
    @Override
    public final void run() {
        // The event is sent with no parameters.
        EventTracker.getInstance().trackEvent("detect_cast_device_success", null);
    }
}
