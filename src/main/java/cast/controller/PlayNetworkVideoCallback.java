/*
 * Handles the result of loading a network URL on a device. It stops with FALSE when
 * isCurrentGeneration returns true, records the device outcome, and on success sets playState to
 * TRANSITIONING and queues DelayedPlayRunnable on the NORMAL_PRIORITY pool, which waits before
 * playback continues. A failed load is logged and reported as FALSE.
 */
package cast.controller;

import app.model.PlayState;
import com.welvelix.common.ThreadPoolExecutors;
import com.welvelix.thinkcast.core.CastDevice;
import cast.media.ResultCallback2;
import com.welvelix.thcommon_newsui.ui.activity.TitleBarCallback;

public final class PlayNetworkVideoCallback implements ResultCallback2 {
  public PlayNetworkVideoCallback(long startTime, TitleBarCallback callback, CastController controller, CastDevice device) {
    this.controller = controller;
    this.startTime = startTime;
    this.callback = callback;
    this.device = device;
  }

  public final CastController controller;

  public final long startTime;

  public final TitleBarCallback callback;

  public final CastDevice device;

  @Override
  public final void onResult(Object value) {
    Boolean success = (Boolean) value;
    CastController controller = this.controller;
    long startTime = this.startTime;
    boolean stale = controller.isCurrentGeneration(startTime, "playNetworkVideo:loadUrl");
    TitleBarCallback callback = this.callback;

    if (stale) {
      callback.onResult(Boolean.FALSE);
      return;
    }

    CastDevice device = this.device;
    // Runs for both outcomes, before the success check.
    controller.updateLastPlayErrorFromDevice(device, success, "playNetworkVideo:loadUrl");

    if (!success) {
      CastController.LOG.error("Fail to setAVTransportURI", null);
      callback.onResult(Boolean.FALSE);
      return;
    }

    // Set before the task is queued, so the state is already TRANSITIONING during
    // DelayedPlayRunnable's 3-second sleep.
    controller.playState = PlayState.TRANSITIONING;
    ThreadPoolExecutors.NORMAL_PRIORITY.execute(new DelayedPlayRunnable(startTime, callback, controller, device));
  }
}
