/*
 * Holds the process-wide Application and a Handler that posts work to the looper of the thread
 * that called set(). The static alias fields and the wrapper methods all lead to these two stored
 * objects, while execute and runAsync hand work to a shared executor instead. set() must run
 * before any posting method, because until then the handler is null and posting throws a
 * NullPointerException.
 */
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
     * The static field lives as long as the class is loaded; the annotation only silences the lint
     * warning about that.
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

    /**
     * The Application under the names its callers read it by.
     */
    public static ThinkApplication application, context, AppContext, appContext, applicationContext, adUnitContext, instance;

    public static void set(Application application) {
        gApplication = application;
        // The alias fields are filled only when the application is a ThinkApplication; otherwise
        // they keep their earlier values, which are null if no such application was ever passed
        // in.
        if (application instanceof ThinkApplication) {
            com.welvelix.common.AppContext.application = context = AppContext = appContext = applicationContext = adUnitContext = instance = (ThinkApplication) application;
        }
        // new Handler() binds to the calling thread's Looper, so set must be called on the main
        // thread for the runOnMainUiThread family to post there. On a thread without a Looper the
        // constructor throws.
        gMainUiThreadHandler = new Handler();
    }

    public static void runOnMainUiThread(Runnable runnable) {
        gMainUiThreadHandler.post(runnable);
    }

    /**
     * delayMillis counts from the moment of the call; the runnable still runs on the handler's
     * thread.
     */
    public static void runOnMainUiThread(Runnable runnable, long delayMillis) {
        gMainUiThreadHandler.postDelayed(runnable, delayMillis);
    }


    /**
     * The other names callers use for running on the main UI thread.
     */
    public static void post(Runnable runnable) {
        runOnMainUiThread(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnMainUiThread(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnMainUiThread(runnable);
    }

    public static void postToMainThread(Runnable runnable) {
        runOnMainUiThread(runnable);
    }

    public static void postToMain(Runnable runnable) {
        runOnMainUiThread(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        runOnMainUiThread(runnable, delayMillis);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        runOnMainUiThread(runnable, delayMillis);
    }

    /**
     * Runs the work off the UI thread, on the app's normal-priority pool.
     */
    public static void execute(Runnable runnable) {
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

    public static void runAsync(Runnable runnable) {
        execute(runnable);
    }
}
