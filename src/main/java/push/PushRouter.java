/*
 * Process-wide singleton that keeps the application context of the messaging service that first
 * creates it.
 */
package push;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvelix.common.push.service.PushFirebaseMessagingService;

import app.logging.Logger2;

public final class PushRouter {
    public static final Logger2 logger = new Logger2("PushRouter");

    public static volatile PushRouter instance;

    @NonNull
    public final Context context;

    public PushRouter(@NonNull PushFirebaseMessagingService context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked locking on the volatile field; the service passed in any call after the first
     * is ignored.
     */
    public static PushRouter getInstance(@NonNull PushFirebaseMessagingService context) {
        if (instance == null) {
            synchronized (PushRouter.class) {
                if (instance == null) {
                    instance = new PushRouter(context);
                }
            }
        }
        return instance;
    }
}
