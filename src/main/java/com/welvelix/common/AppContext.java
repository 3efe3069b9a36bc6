package com.welvelix.common;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

/**
 * 实现全局的App Context
 */
public class AppContext {
    /**
     * Holds the Application, which lives as long as the process, so the static reference does not
     * keep an Activity alive.
     */
    @SuppressLint("StaticFieldLeak")
    private static Application gApplication;
    private static Handler gMainUiThreadHandler;

    public static Context get() {
        return gApplication;
    }

    public static Application getApplication() {
        return gApplication;
    }

    public static void set(Application application) {
        gApplication = application;
        // The no-argument Handler binds to the calling thread's Looper, so set must be called on
        // the main thread for runOnMainUiThread to run there.
        gMainUiThreadHandler = new Handler();
    }

    public static void runOnMainUiThread(Runnable runnable) {
        // Throws NullPointerException if set has not been called yet.
        gMainUiThreadHandler.post(runnable);
    }

    public static void runOnMainUiThread(Runnable runnable, long delayMillis) {
        gMainUiThreadHandler.postDelayed(runnable, delayMillis);
    }

}
