/*
 * Checks whether the calling thread is the main thread by comparing its Looper with the main
 * Looper. A violation is reported by throwing, by sending it to ThinkCrashlytics, or by logging.
 * init sets the two static flags that pick the reaction, and before init both are false, so
 * violations are only logged.
 */
package com.welvelix.common.util;

import android.os.Looper;

import com.welvelix.common.ThLog;
import com.welvelix.common.ThinkCrashlytics;

public class ThreadChecker {

    private static ThLog gDebug = ThLog.createCommonLogger("ThreadChecker");
    private static boolean sThrowException = false;
    private static boolean sSendEvent = false;

    /**
     * throwException takes precedence: when it is true, sendEvent has no effect because the
     * exception is thrown before any reporting.
     */
    public static void init(boolean throwException, boolean sendEvent) {
        sThrowException = throwException;
        sSendEvent = sendEvent;
    }

    public static void assertWorkerThread() {
        Looper mainLooper = Looper.getMainLooper();
        Looper currentLooper = Looper.myLooper();
        // A thread without a Looper gets null here, so it passes as a worker thread.
        if (currentLooper == mainLooper) {
            IllegalThreadStateException exception = new IllegalThreadStateException("Current thread is main thread, not worker thread");
            if (sThrowException) {
                throw exception;
            } else {
                if (sSendEvent) {
                    ThinkCrashlytics.getInstance().logException(exception);
                }
                gDebug.e(exception);
            }
        }
    }

    public static void assertMainThread() {
        Looper mainLooper = Looper.getMainLooper();
        Looper currentLooper = Looper.myLooper();
        // Any thread other than main fails, including one with no Looper (null).
        if (currentLooper != mainLooper) {
            IllegalThreadStateException exception = new IllegalThreadStateException("Current thread is worker thread, not main thread");
            if (sThrowException) {
                throw exception;
            } else {
                if (sSendEvent) {
                    ThinkCrashlytics.getInstance().logException(exception);
                }
                gDebug.e(exception);
            }
        }
    }
}
