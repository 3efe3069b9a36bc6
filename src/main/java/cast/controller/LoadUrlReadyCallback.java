/*
 * Adapts a device load result for onLocalVideoLoaded: it unboxes the Boolean and forwards it
 * tagged "loadUrl" with the shared latch, loaded flag and start time and the final flag true,
 * passing the listener's onResult as the target for the outcome.
 */
package cast.controller;

import app.ui.listeners.WrappedClickListener;
import cast.media.ResultCallback2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LoadUrlReadyCallback implements ResultCallback2 {
  public final CastController controller;

  public final WrappedClickListener callback;

  public final CountDownLatch latch;

  public final AtomicBoolean loadedFlag;

  public final long startTime;

  public LoadUrlReadyCallback(CastController controller, WrappedClickListener callback, CountDownLatch latch, AtomicBoolean loadedFlag, long startTime) {
    this.controller = controller;
    this.callback = callback;
    this.latch = latch;
    this.loadedFlag = loadedFlag;
    this.startTime = startTime;
  }

  @Override
  public final void onResult(Object value) {
    CastController controller = this.controller;
    // Unboxing throws NullPointerException if the result is null.
    boolean success = (Boolean) value;

    controller.onLocalVideoLoaded(this.callback::onResult, success, "loadUrl", latch, loadedFlag, startTime, true);
  }
}
