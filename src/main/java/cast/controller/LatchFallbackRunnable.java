/*
 * Posted by LatchWaitRunnable when no load result counted the latch down in time; reports a failed
 * load to onLocalVideoLoaded tagged "latch", using the same latch and loaded flag as the normal
 * load callback.
 */
package cast.controller;

import app.ui.listeners.WrappedClickListener;
import com.welvelix.thinkcast.core.CastDevice;
import upnp.DlnaDevice;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LatchFallbackRunnable implements Runnable {
  public final WrappedClickListener callback;

  public final CountDownLatch latch;

  public final AtomicBoolean loadedFlag;

  public final long startTime;

  public final CastDevice device;

  public final CastController controller;

  public LatchFallbackRunnable(long startTime, WrappedClickListener callback, CountDownLatch latch, AtomicBoolean loadedFlag, CastController controller, CastDevice device) {
    this.controller = controller;
    this.callback = callback;
    this.latch = latch;
    this.loadedFlag = loadedFlag;
    this.startTime = startTime;
    this.device = device;
  }

  @Override
  public final void run() {
    // The final argument depends only on whether the device is a DlnaDevice; every other device
    // gets false on this timeout path.
    boolean isDlna = this.device instanceof DlnaDevice;
    controller.onLocalVideoLoaded(callback::onResult, false, "latch", latch, loadedFlag, startTime, isDlna);
  }
}
