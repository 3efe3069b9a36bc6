package app.injection;

import com.welvelix.common.AppContext;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Type 0 waits for a background page load and then moves on to the next queued request.
 */
public final class ReleaseAction implements Runnable {
    public final int type;
    public final Object target;

    public ReleaseAction(Object target, int i) {
        this.type = i;
        this.target = target;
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
                        AppContext.post(() -> {
                            // Moves on to the next queued url, if any
                            loader.pendingRequest = loader.pendingQueue.poll();
                            if (loader.pendingRequest == null) {
                                MediaDetector.logger.debug("BgWebView. Has no url to load in bg webview");
                                return;
                            }
                            loader.loadNextUrl();
                        });
                        return;
                    }
                    return;
                } catch (InterruptedException e) {
                    // If interrupted, nothing is posted and the pending request stays on the
                    // loader.
                    MediaDetector.logger.error(null, e);
                    return;
                }
            // other kinds are built nowhere; they named media.preload.PreloadingSource of another version
            default:
                return;
        }
    }
}
