package base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import app.logging.Logger2;

/**
 * Base of the app's background services that handle one Intent at a time off the main thread.
 * start() queues the intent to the service its component names; the subclass does the work in
 * onHandleIntent.
 */
public abstract class IntentServiceBase extends JobIntentService {
    public static final Logger2 logger = Logger2.forClass(IntentServiceBase.class);

    /**
     * The intent must name its service class (new Intent(context, XxxService.class)); each service
     * class gets its own job id, taken from its class name.
     */
    public static void start(Context context, Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            throw new IllegalArgumentException("Intent has no service component");
        }
        try {
            JobIntentService.enqueueWork(context, component, component.getClassName().hashCode(), intent);
        } catch (IllegalArgumentException | IllegalStateException e) {
            logger.error("Failed to start " + component.getClassName(), e);
        }
    }

    public abstract void onHandleIntent(@NonNull Intent intent);

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        onHandleIntent(intent);
    }
}
