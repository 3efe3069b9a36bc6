/*
 * Handles the result of setting a media URI on a DLNA renderer. The result goes through
 * onLocalVideoLoaded with the shared latch and flag; only when that reports TRUE does it call
 * playWhenReady for the device, wrapping the listener's target in a TitleBarCallback, while any
 * other outcome goes straight to the listener.
 */
package cast.controller;

import app.ui.listeners.WrappedClickListener;
import cast.media.ResultCallback2;
import com.welvelix.thcommon_newsui.ui.activity.TitleBarCallback;
import com.welvelix.thinkcast.core.CastDevice;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PlayUrlReadyCallback implements ResultCallback2 {
  public final CastController controller;

  public final WrappedClickListener callback;

  public final CountDownLatch latch;

  public final AtomicBoolean loadedFlag;

  public final long startTime;

  public final CastDevice device;

  public PlayUrlReadyCallback(CastController controller, WrappedClickListener callback, CountDownLatch latch, AtomicBoolean loadedFlag, long startTime, CastDevice device) {
    this.device = device;
    this.controller = controller;
    this.callback = callback;
    this.latch = latch;
    this.loadedFlag = loadedFlag;
    this.startTime = startTime;
  }

  @Override
  public final void onResult(Object value) {
    CastController controller = this.controller;
    boolean success = (Boolean) value;

    // A renderer starts only on Play (UPnP AVTransport): once the URI is set, play as a network video does.
    controller.onLocalVideoLoaded(loaded -> {
      // Boolean.TRUE.equals treats a null outcome as failure.
      if (Boolean.TRUE.equals(loaded)) {
        controller.playWhenReady(device, startTime, new TitleBarCallback(callback.target, 3));
      } else {
        callback.onResult(loaded);
      }
    }, success, "loadUrl", latch, loadedFlag, startTime, true);
  }
}
