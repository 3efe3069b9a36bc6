/*
 * Runs one of two jobs chosen by mode. Mode 0 fetches the advertising id info for a context and
 * posts it, together with a follow-up runnable, through an AdIdRunnable. Any other mode passes a
 * string action to an ActionHandler.
 */
package app.ads2;

import android.content.ContextWrapper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.tasks2.AdIdRunnable;

/**
 * 按 mode 分发的 Runnable：
 * - 0：获取广告ID后回调
 * - 其他：将字符串交给 target 处理
 */
public final class UmpRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final Object callback;

    public UmpRunnable(int mode, Object target, Object callback) {
        this.mode = mode;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                ContextWrapper context = (ContextWrapper) target;
                Runnable runnable = (Runnable) callback;

                try {
                    // getAdvertisingIdInfo blocks and must not be called on the main thread, so
                    // mode 0 has to run on a background thread.
                    AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    AppContext.post(new AdIdRunnable(2, idInfo, runnable));
                } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    Logger2 logger = AdDirector.logger;
                    logger.error(null, e);

                    if (runnable != null) {
                        AppContext.post(runnable);
                    }
                }
                break;
            }
            default: {
                ActionHandler service = (ActionHandler) target;
                // In this mode the callback field holds the action string, not a callback object.
                String action = (String) callback;
                service.handleAction(action);
                break;
            }
        }
    }
}
