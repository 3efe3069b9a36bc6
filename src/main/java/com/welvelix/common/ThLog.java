package com.welvelix.common;

import android.util.Log;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * Tagged logger of the common library. Each class keeps one, made from a tag name or from its
 * class; the output goes to logcat under that tag.
 */
public class ThLog {

    public static final int LOG_LEVEL_VERBOSE = 1;
    public static final int LOG_LEVEL_DEBUG = 2;
    public static final int LOG_LEVEL_INFO = 3;
    public static final int LOG_LEVEL_WARN = 4;
    public static final int LOG_LEVEL_ERROR = 5;
    public static final int LOG_LEVEL_NONE = 6;

    @IntDef({LOG_LEVEL_VERBOSE, LOG_LEVEL_DEBUG, LOG_LEVEL_INFO, LOG_LEVEL_WARN, LOG_LEVEL_ERROR, LOG_LEVEL_NONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogLevelValue {
    }

    /**
     * Tag names registered for classes. They are kept exactly as given (the encrypted text); no
     * decoding is done here.
     */
    private static final Map<Class<?>, String> sClassTagNameMap = new HashMap<>();

    /**
     * 0 (unset) logs everything, like an unset ThLogConfig level.
     */
    @LogLevelValue
    private static int sLogLevel = 0;

    private final String mTagName;

    private ThLog(String tagName) {
        mTagName = tagName;
    }

    public static ThLog createCommonLogger(String tagName) {
        return new ThLog(tagName);
    }

    /**
     * Uses the tag name registered for the class, else the class's simple name.
     */
    public static ThLog fromClass(Class<?> clazz) {
        String tagName;
        synchronized (sClassTagNameMap) {
            tagName = sClassTagNameMap.get(clazz);
        }
        if (tagName == null) {
            tagName = clazz.getSimpleName();
        }
        return new ThLog(tagName);
    }

    public static void addClassEncryptedTagNameMap(Class<?> clazz, String encryptedTagName) {
        synchronized (sClassTagNameMap) {
            sClassTagNameMap.put(clazz, encryptedTagName);
        }
    }

    /**
     * The tag stays as it is given: hidden tags are not decoded.
     */
    public static String getDecryptedLogTag(String encryptedTagName) {
        return encryptedTagName;
    }

    public static boolean isDebugLogEnabled() {
        return sLogLevel <= LOG_LEVEL_DEBUG;
    }

    private static boolean isLoggable(int level) {
        return level >= sLogLevel;
    }

    private void print(int level, int priority, String msg, Throwable t) {
        if (!isLoggable(level)) {
            return;
        }
        if (msg == null) {
            msg = "";
        }
        if (t != null) {
            msg = msg.isEmpty() ? Log.getStackTraceString(t) : msg + "\n" + Log.getStackTraceString(t);
        }
        Log.println(priority, mTagName, msg);
    }

    public void v(String msg) {
        print(LOG_LEVEL_VERBOSE, Log.VERBOSE, msg, null);
    }

    public void d(String msg) {
        print(LOG_LEVEL_DEBUG, Log.DEBUG, msg, null);
    }

    public void d(String msg, Throwable t) {
        print(LOG_LEVEL_DEBUG, Log.DEBUG, msg, t);
    }

    public void d(Throwable t) {
        print(LOG_LEVEL_DEBUG, Log.DEBUG, null, t);
    }

    /**
     * An event worth keeping in the log, written at info level with an "event: " prefix.
     */
    public void event(String msg) {
        print(LOG_LEVEL_INFO, Log.INFO, "event: " + msg, null);
    }

    public void i(String msg) {
        print(LOG_LEVEL_INFO, Log.INFO, msg, null);
    }

    public void i(String msg, Throwable t) {
        print(LOG_LEVEL_INFO, Log.INFO, msg, t);
    }

    public void w(String msg) {
        print(LOG_LEVEL_WARN, Log.WARN, msg, null);
    }

    public void w(String msg, Throwable t) {
        print(LOG_LEVEL_WARN, Log.WARN, msg, t);
    }

    public void w(Throwable t) {
        print(LOG_LEVEL_WARN, Log.WARN, null, t);
    }

    public void e(String msg) {
        print(LOG_LEVEL_ERROR, Log.ERROR, msg, null);
    }

    public void e(String msg, Throwable t) {
        print(LOG_LEVEL_ERROR, Log.ERROR, msg, t);
    }

    public void e(Throwable t) {
        print(LOG_LEVEL_ERROR, Log.ERROR, null, t);
    }
}
