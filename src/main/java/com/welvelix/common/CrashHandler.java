/*
 * Records uncaught exceptions to a file. init stores the log path, remembers the current default
 * handler and installs this singleton as the process-wide default. On each uncaught throwable it
 * appends a timestamped stack trace to the file and logs any failure while doing so. It then hands
 * the throwable to the remembered handler, so the usual crash handling still happens.
 */
package com.welvelix.common;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.welvelix.common.util.FileUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获器，用来捕获崩溃信息，保存到本地文件
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("241D0E17372F17090B03012D"));

    /**
     * Volatile together with the double-checked lock in getInstance, so racing threads still end
     * up sharing a single instance.
     */
    private static volatile CrashHandler gInstance;
    /**
     * Captured by init before this handler replaces it; uncaughtException forwards every throwable
     * to it.
     */
    private static Thread.UncaughtExceptionHandler sOldHandler;

    private String mCrashLogPath;

    /**
     * 单例模式.
     */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例.
     */
    public static CrashHandler getInstance() {
        if (gInstance == null) {
            synchronized (CrashHandler.class) {
                if (gInstance == null) {
                    gInstance = new CrashHandler();
                }
            }
        }
        return gInstance;
    }

    public String getCrashLogPath() {
        return mCrashLogPath;
    }

    /**
     * 初始化.
     */
    public void init(String crashLogPath) {
        mCrashLogPath = crashLogPath;
        // Order matters: the old handler must be read before setDefaultUncaughtExceptionHandler,
        // or this instance would capture itself.
        sOldHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable e) {
        try {
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));

            // "HH" is the 24-hour clock, so morning and evening times stay distinct.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String time = format.format(new Date(System.currentTimeMillis()));

            // The entry is a banner line holding the time, the full stack trace, then a closing
            // line of equals signs.
            String logMessage = "==== " + time + " ====\n" + stringWriter + "=============================\n";

            // A null or empty path skips writing but still forwards the throwable below.
            if (!TextUtils.isEmpty(mCrashLogPath)) {
                FileUtils.saveToFile(logMessage, new File(mCrashLogPath), true);
            }

        } catch (Exception exception) {
            // Catching Exception means a failure while formatting or saving cannot stop the
            // throwable from reaching the previous handler.
            gDebug.e(exception.getMessage(), exception);
        }
        // Outside the try, so it runs whether or not the log was written.
        sOldHandler.uncaughtException(thread, e);
    }
}
