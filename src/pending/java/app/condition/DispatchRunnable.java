/*
 * Runs one of three tasks picked by kind on payload, which must be the type that branch casts to:
 * a bounded latch wait that posts a deferred fetch on timeout, a call on a DashMediaSource, or
 * success tracking before a LocalTabFragment refresh.
 */
package app.condition;

import com.google.android.exoplayer2.source.dash.DashMediaSource;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.ui2.LocalTabFragment;
import analytics.EventTracker;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object payload;

    public DispatchRunnable(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }
    @Override
    public final void run() {
        int kind = this.kind;
        Object payload = this.payload;
        switch (kind) {
            case 0:
                CountDownLatch latch = (CountDownLatch) payload;
                Logger2 logger = RemoteConfigManager2.logger;
                try {
                    // await returns false when 15 seconds pass before the count reaches zero; only
                    // then is DeferredFetchRunnable posted, so a latch counted down in time posts
                    // nothing.
                    if (!latch.await(15, TimeUnit.SECONDS)) {
                        logger.debug("timeout after 15 s");
                        AppContext.post(new DeferredFetchRunnable());
                    }
                    break;
                } catch (InterruptedException e) {
                    logger.error(null, e);
                    break;
                }
            case 1:
                (( DashMediaSource)payload).z(false);
                break;
            default:
                // Any kind other than 0 or 1 lands here; both events are tracked before the lists
                // refresh.
                LocalTabFragment localTabFragment = (LocalTabFragment)payload;
                logger = LocalTabFragment.LOG;
                localTabFragment.getClass();
                EventTracker.getInstance().trackEvent("request_media_success", null);
                EventTracker.getInstance().trackEvent("request_all_file_success", null);
                localTabFragment.refreshChildLists();
                break;
        }
    }
}
