/*
 * Receives the Boolean result of a device media load: it first records the outcome through
 * updateLastPlayErrorFromDevice, then passes it to onLocalVideoLoaded tagged "loadUrl", with the
 * latch, loaded flag and start time shared with the other callbacks of the same play.
 */
package cast.controller;

import app.ui.listeners.WrappedClickListener;
import com.welvelix.thinkcast.core.CastDevice;
import cast.media.ResultCallback2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class GoogleCastLoadCallback implements ResultCallback2 {
  public final CastController controller;

  public final CastDevice device;

  public final WrappedClickListener callback;

  public final CountDownLatch latch;

  public final AtomicBoolean loadedFlag;

  public final long startTime;

  public GoogleCastLoadCallback(long startTime, WrappedClickListener callback, CountDownLatch latch, AtomicBoolean loadedFlag, CastController controller, CastDevice device) {
    this.controller = controller;
    this.device = device;
    this.callback = callback;
    this.latch = latch;
    this.loadedFlag = loadedFlag;
    this.startTime = startTime;
  }

  @Override
  public final void onResult(Object value) {
    Boolean success = (Boolean) value;
    CastController controller = this.controller;

    controller.updateLastPlayErrorFromDevice(this.device, success, "playLocalVideo:googleCastLoadUrl");
    // Unlike the other load callbacks, this one passes false as the final argument.
    controller.onLocalVideoLoaded(callback::onResult, success, "loadUrl", latch, loadedFlag, startTime, false);
  }
}
