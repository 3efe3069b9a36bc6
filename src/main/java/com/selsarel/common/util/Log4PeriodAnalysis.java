/*
 * Logs a message through the given ThLog with the milliseconds since the previous call appended,
 * but only while sEnabled is true; the first logged call prints the bare message because
 * gLastLogTime is still 0.
 */
package com.selsarel.common.util;

import android.os.SystemClock;

import com.welvelix.common.ThLog;

/**
 * @description: 用于统计两次调用之间的耗时，使用：调用Log4PeriodAnalysis.d(log,msg);
 * 缺点是，全局共用一个计时，不支持多处同时使用
 */
public class Log4PeriodAnalysis {

    public static volatile boolean sEnabled = false;

    private static long gLastLogTime;

    public static void d(ThLog log, String message) {
        if (!sEnabled) {
            return;
        }

        log.d("[PeriodAnalysis] " + (gLastLogTime > 0 ? message + "[" + (SystemClock.elapsedRealtime() - gLastLogTime) + "]" : message));
        gLastLogTime = SystemClock.elapsedRealtime();
    }


}
