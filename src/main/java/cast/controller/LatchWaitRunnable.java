/*
 * Runs on its own thread for each local play: it blocks up to 15 seconds on the load latch and, if
 * the latch has not reached zero by then, posts LatchFallbackRunnable through AppContext.post so
 * the failure path runs there. If the latch opens in time it does nothing further.
 */
package cast.controller;

import com.welvelix.common.AppContext;
import app.ui.listeners.WrappedClickListener;
import com.welvelix.thinkcast.core.CastDevice;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LatchWaitRunnable implements Runnable {
  public final CountDownLatch latch;

  public final WrappedClickListener callback;

  public final AtomicBoolean loadedFlag;

  public final long startTime;

  public final CastDevice device;

  public LatchWaitRunnable(long startTime, WrappedClickListener callback, CountDownLatch latch, AtomicBoolean loadedFlag, CastController controller, CastDevice device) {
    this.controller = controller;
    this.latch = latch;
    this.callback = callback;
    this.loadedFlag = loadedFlag;
    this.startTime = startTime;
    this.device = device;
  }

  public final CastController controller;

  @Override
  public final void run() {
    CountDownLatch latch = this.latch;
    WrappedClickListener callback = this.callback;
    AtomicBoolean loadedFlag = this.loadedFlag;
    long startTime = this.startTime;
    CastDevice device = this.device;
    CastController controller = this.controller;

    try {
      // Fall back to a failed load if no device answered within 15 seconds.
      if (!latch.await(15000L, TimeUnit.MILLISECONDS)) {
        // The fallback is handed to AppContext.post rather than run on this waiting thread.
        AppContext.post(new LatchFallbackRunnable(startTime, callback, latch, loadedFlag, controller, device));
      }
    } catch (InterruptedException e) {
      CastController.LOG.error(null, e);
    }
  }
}
