/*
 * Runs one round of waiting for a cast video. It sleeps half a second on the thread that runs it,
 * then asks the device for the media duration. In the device's reply it hands off to
 * controller.playWhenReady or to controller.waitForVideoReady, passing generation, callback and
 * waitStart on unchanged.
 */
package cast.controller;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.welvelix.thcommon_newsui.ui.activity.TitleBarCallback;
import com.welvelix.thinkcast.core.CastDevice;

/**
 * One readiness check: after 500 ms asks the device for the media duration; a known duration means
 * the video is ready to play, else the controller waits again.
 */
public final class FileAccessChecker implements Runnable {
    public final long generation;
    /**
     * Must be on the SystemClock.elapsedRealtime clock, because elapsed is computed by subtracting
     * it from that clock.
     */
    public final long waitStart;
    @Nullable
    public final TitleBarCallback callback;
    public final CastController controller;
    public final CastDevice device;

    public FileAccessChecker(long generation, long waitStart, @Nullable TitleBarCallback callback,
                             CastController controller, CastDevice device) {
        this.generation = generation;
        this.waitStart = waitStart;
        this.callback = callback;
        this.controller = controller;
        this.device = device;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            CastController.LOG.error(null, e);
        }
        device.getMediaDuration(duration -> {
            long elapsed = SystemClock.elapsedRealtime() - waitStart;
            CastController.LOG.info("playNetworkVideo: checking media duration, duration=" + duration + "ms, elapsed=" + elapsed + "ms");
            // A null or non-positive duration counts as not ready; for example, duration=0 goes to
            // waitForVideoReady with the same waitStart.
            if (duration != null && duration > 0) {
                controller.playWhenReady(device, generation, callback);
            } else {
                controller.waitForVideoReady(device, generation, callback, waitStart);
            }
        });
    }
}
