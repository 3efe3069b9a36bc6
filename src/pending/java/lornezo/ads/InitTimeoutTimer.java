/*
 * Checks every 200 ms for up to 5 s whether the SDK reports itself initialized. On success it
 * cancels itself and posts MaxSdkManager.initSuccess to the main thread; on timeout it posts the
 * same release of queued callbacks, so waiting callers are never left hanging.
 */
package lornezo.ads;

import android.content.Context;
import android.os.CountDownTimer;

import com.applovin.sdk.AppLovinSdk;

import bench.ad.AdInitializer;

// Polls the SDK until it reports being initialized, giving up after five seconds.
public final class InitTimeoutTimer extends CountDownTimer {
    public final MaxSdkManager manager;
    public final Context context;

    public InitTimeoutTimer(MaxSdkManager manager, Context context) {
        super(5000L, 200L);
        this.manager = manager;
        this.context = context;
    }

    @Override
    public final void onFinish() {
        MaxSdkManager.LOG.debug("init timeout");
        final MaxSdkManager manager = this.manager;
        manager.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                for (AdInitializer.InitCallback onInitialized : manager.pendingCallbacks) {
                    onInitialized.onInitialized();
                }
                manager.pendingCallbacks.clear();
                manager.initStarted = false;
                manager.initialized = true;
            }
        });
    }

    @Override
    public final void onTick(long j) {
        if (AppLovinSdk.getInstance(this.context).isInitialized()) {
            MaxSdkManager.LOG.debug("Init success");
            // Cancelling stops further ticks and keeps onFinish from also running, so the
            // callbacks are released once.
            cancel();
            final MaxSdkManager manager = this.manager;
            manager.mainHandler.post(() -> MaxSdkManager.initSuccess(manager));
        }
    }
}
