/*
 * Process-wide holder for one CrashlyticsHandler. logException forwards to that handler and
 * silently drops exceptions until init provides one.
 */
package com.welvelix.common;

public class ThinkCrashlytics {

    public interface CrashlyticsHandler {

        void logException(Throwable throwable);
    }

    private CrashlyticsHandler mCrashlyticsHandler;
    
    /**
     * The first call that sets a handler wins, and later calls are logged and ignored. init(null)
     * leaves the slot empty, so a later init can still fill it.
     */
    public void init(CrashlyticsHandler crashlyticsHandler) {
        if (mCrashlyticsHandler == null) {
            mCrashlyticsHandler = crashlyticsHandler;
        } else {
            gDebug.e("Avoid to call init() method multi times");
        }
    }

    private static final ThLog gDebug = ThLog.fromClass(ThinkCrashlytics.class);

    private static volatile ThinkCrashlytics gInstance;

    public static ThinkCrashlytics getInstance() {
        if (gInstance == null) {
            synchronized (ThinkCrashlytics.class) {
                if (gInstance == null) {
                    gInstance = new ThinkCrashlytics();
                }
            }
        }

        return gInstance;
    }

    public void logException(Throwable e) {
        if (mCrashlyticsHandler != null) {
            mCrashlyticsHandler.logException(e);
        }
    }
}
