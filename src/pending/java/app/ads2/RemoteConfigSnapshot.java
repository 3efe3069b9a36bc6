/*
 * Waits up to five seconds for remote config, checking at the start and about every 500 ms. It
 * posts the UMP initializer either when the config becomes ready or when the wait runs out.
 */
package app.ads2;

import android.os.CountDownTimer;

import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import com.welvelix.common.AppContext;

public final class RemoteConfigSnapshot extends CountDownTimer {
    public final UmpInitializer initializer;

    public RemoteConfigSnapshot(UmpInitializer initializer) {
        super(5_000L, 500L);
        this.initializer = initializer;
    }

    @Override
    public final void onFinish() {
        // Clearing the shared reference marks the wait as over. The initializer still runs on
        // timeout, so consent handling goes ahead even without a ready config.
        AdDirector.remoteConfigSnapshot = null;
        AppContext.post(initializer);
        AdDirector.logger.error("waitForRemoteConfigReady timeout", null);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        if (AppRemoteConfigController.getInstance().isReady()) {
            CountDownTimer timer = AdDirector.remoteConfigSnapshot;
            // Cancelling the stored timer stops further ticks and skips onFinish. This keeps the
            // timeout path from posting the initializer a second time.
            if (timer != null) {
                timer.cancel();
                AdDirector.remoteConfigSnapshot = null;
            }
            AppContext.post(initializer);
            AdDirector.logger.debug("Remote config is ready");
        }
    }
}
