package app.injection;

import android.util.Pair;

import com.welvelix.common.AppContext;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import media.analytics.PlayerIdentity;
import media.preload.PreloadPeriod;
import media.preload.PreloadingSource;

/**
 * Type 0 waits for a background page load and then hands on the pending request. Any other type
 * releases a preloading source.
 */
public final class ReleaseAction implements Runnable {
    public final int type;
    public final Object target;

    public ReleaseAction(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                MediaDetector.BgWebViewLoader loader = (MediaDetector.BgWebViewLoader) this.target;
                // A fresh latch is stored on the loader before waiting, so the load signal must
                // count down this instance.
                CountDownLatch loadLatch = loader.loadLatch = new CountDownLatch(1);
                try {
                    // Waits up to 10 seconds for the page load before handing the request on
                    boolean await = loadLatch.await(10L, TimeUnit.SECONDS);
                    if (loader.pendingRequest != null) {
                        if (!await) {
                            Thread.sleep(1000L);
                        }
                        AppContext.post(new com.facebook.internal.o_2(loader, 1));
                        return;
                    }
                    return;
                } catch (InterruptedException e) {
                    // If interrupted, nothing is posted and the pending request stays on the
                    // loader.
                    MediaDetector.logger.error(null, e);
                    return;
                }
            default:
                PreloadingSource preloadingSource = (PreloadingSource) this.target;
                if (preloadingSource.loadControlActive) {
                    // The load control is notified only while active, and is then marked inactive
                    // so a second release does not notify it again.
                    preloadingSource.loadControl.a(PlayerIdentity.UNSET);
                }
                preloadingSource.released = true;
                preloadingSource.loadControlActive = false;
                // Long.MIN_VALUE + 1, which media3 uses as an unset time.
                preloadingSource.startPositionUs = -9223372036854775807L;
                preloadingSource.sourcePreparedNotified = false;
                Pair pair = preloadingSource.preloadingPeriod;
                if (pair != null) {
                    // The preloading period is released and cleared before the source itself, so
                    // the source is not released while still holding that period.
                    preloadingSource.mediaSource.releasePeriod(((PreloadPeriod) pair.first).mediaPeriod);
                    preloadingSource.preloadingPeriod = null;
                }
                preloadingSource.releaseSourceInternal();
                preloadingSource.sourceTracker.reset();
                preloadingSource.periodTracker.reset();
                return;
        }
    }
}
