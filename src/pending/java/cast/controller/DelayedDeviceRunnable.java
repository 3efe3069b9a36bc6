/*
 * Waits half a second, then asks the device for its duration, handing the stored delay, timeout,
 * callback, controller and device to DurationCheckCallback.
 */
package cast.controller;

import cast.media.CastDevice;
import com.welvelix.thcommon_newsui.ui.activity.TitleBarCallback;

public final class DelayedDeviceRunnable implements Runnable {
  public final long delayMillis;

  public final TitleBarCallback callback;

  public final long timeoutMillis;

  public final CastController controller;

  public final CastDevice device;

  public DelayedDeviceRunnable(long delayMillis, long timeoutMillis, TitleBarCallback callback, CastController controller, CastDevice device) {
    this.controller = controller;
    this.device = device;
    this.delayMillis = delayMillis;
    this.callback = callback;
    this.timeoutMillis = timeoutMillis;
  }

  @Override
  public final void run() {
    try {
      // An interrupted sleep is only logged, and the duration query still runs.
      Thread.sleep(500L);
    } catch (InterruptedException e) {
      CastController.LOG.error(null, e);
    }
    // delayMillis does not set the 500 ms sleep; it is passed on as the first
    // DurationCheckCallback argument.
    long duration = this.delayMillis;
    long timeoutMs = this.timeoutMillis;
    TitleBarCallback durationCallback = this.callback;
    CastController controller = this.controller;
    CastDevice device = this.device;
    device.queryDuration(new DurationCheckCallback(duration, timeoutMs, durationCallback, controller, device));
  }
}
