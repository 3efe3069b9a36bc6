/*
 * Runs off the caller's thread after a URL load: waits three seconds, then hands the device, start
 * time and callback to the controller's waitForVideoReady. It reports FALSE to the callback if the
 * sleep is interrupted or if isCurrentGeneration returns true for this start time.
 */
package cast.controller;

import android.os.SystemClock;

import com.welvelix.thinkcast.core.CastDevice;
import com.welvelix.thcommon_newsui.ui.activity.TitleBarCallback;

public final class DelayedPlayRunnable implements Runnable {
  public final TitleBarCallback callback;

  public final long startTime;

  public final CastDevice device;

  public DelayedPlayRunnable(long startTime, TitleBarCallback callback, CastController controller, CastDevice device) {
    this.controller = controller;
    this.callback = callback;
    this.startTime = startTime;
    this.device = device;
  }

  public final CastController controller;

  @Override
  public final void run() {
    TitleBarCallback callback = this.callback;
    CastController controller = this.controller;
    try {
      Thread.sleep(3000L);
    } catch (InterruptedException e) {
      CastController.LOG.error(null, e);
      callback.onResult(Boolean.FALSE);
      return;
    }
    long startTime = this.startTime;
    if (controller.isCurrentGeneration(startTime, "waitForVideoReadyThenPlay")) {
      callback.onResult(Boolean.FALSE);
      return;
    }

    // The clock is read after the 3-second sleep, not when the task was queued.
    long elapsedRealtime = SystemClock.elapsedRealtime();
    controller.waitForVideoReady(this.device, startTime, callback, elapsedRealtime);
  }
}
