/*
 * Retry callback that, each time the retry policy fires, posts a task built from the stored
 * provider onto the stored handler, so the retried work runs on that handler's thread, not the
 * caller's.
 */
package bench.ad;

import android.os.Handler;

import com.applovin.impl.yc_2;

import ads2.RetryPolicy;

public final class HandlerPoster implements RetryPolicy.RetryCallback {
    public final RetryAdProvider provider;
    public final Handler handler;

    public HandlerPoster(RetryAdProvider adProvider, Handler handler) {
        this.provider = adProvider;
        this.handler = handler;
    }

    @Override
    public final void onRetry() {
        handler.post(new yc_2(provider, 1));
    }
}
