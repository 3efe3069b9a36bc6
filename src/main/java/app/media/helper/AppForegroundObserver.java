package app.media.helper;

import android.content.Context;

import app.logging.Logger2;

/**
 * Process-wide holder of the application context used by foreground/background handling.
 */
public final class AppForegroundObserver {
    public static final Logger2 logger = Logger2.forClass(AppForegroundObserver.class);
    public static volatile AppForegroundObserver instance = null;
    public final Context context;

    public AppForegroundObserver(Context context) {
        this.context = context;
    }

    /**
     * Only the application context is stored, so the singleton never holds an Activity.
     */
    public static AppForegroundObserver getInstance(Context context) {
        if (instance == null) {
            synchronized (AppForegroundObserver.class) {
                if (instance == null) {
                    instance = new AppForegroundObserver(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
