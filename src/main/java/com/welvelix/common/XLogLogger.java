/*
 * Adapts the ThirdPartyLogger interface to the XLog library. init configures XLog globally,
 * sending output to logcat and, when enabled, to a rolling file. Each runtime toggle and
 * setLogLevel adds its setting to one Logger.Builder held by the instance and rebuilds mLogger
 * from it, so settings accumulate across calls. The logging methods write through mLogger once a
 * toggle has built it, and through the static XLog methods before that.
 */
package com.welvelix.common;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.Logger;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.PatternFlattener;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy2;
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;
import com.elvishew.xlog.printer.file.naming.ChangelessFileNameGenerator;

public class XLogLogger implements ThirdPartyLogger {

    /**
     * This is the stack trace depth attached to messages when stack traces are enabled, used by
     * both init and enableStacktrace.
     */
    private static final int STACKTRACE_DEPTH = 20;
    private Logger mLogger;
    /**
     * This builder is null until the first toggle, which starts it from the matching XLog static
     * factory method.
     */
    private Logger.Builder mLoggerBuilder;

    @Override
    public void init(ThLogConfig config) {
        LogConfiguration.Builder builder = new LogConfiguration.Builder();

        // The level arrives in ThLog numbering and is translated before XLog receives it.
        builder.logLevel(transferToXLogLogLevel(config.logLevel));
        builder.tag(config.tagName);

        if (config.enableStacktrace) {
            builder.enableStackTrace(STACKTRACE_DEPTH);
        }

        if (config.enableThreadInfo) {
            builder.enableThreadInfo();
        }

        if (config.enableBorder) {
            builder.enableBorder();
        }

        LogConfiguration logConfiguration = builder.build();
        // Logcat output is always included, and the file printer is added only when file logging
        // is enabled.
        if (config.logToFileEnabled) {
            // init does not touch mLogger, so once a toggle has built it, logging keeps going
            // through that instance rather than through this global configuration.
            XLog.init(
                    logConfiguration,
                    new AndroidPrinter(),
                    getFilePrinter(config.logFileFolderPath)
            );
        } else {
            XLog.init(logConfiguration,
                    new AndroidPrinter());
        }
    }

    @Override
    public void enableLogToFile(String folderPath) {
        // Reusing the existing builder keeps settings from earlier toggles. For example, after
        // enableBorder, this call yields a logger with a border plus the logcat and file printers.
        if (mLoggerBuilder != null) {
            mLoggerBuilder = mLoggerBuilder.printers(
                    new AndroidPrinter(),
                    getFilePrinter(folderPath));
        } else {
            mLoggerBuilder = XLog.printers(
                    new AndroidPrinter(),
                    getFilePrinter(folderPath));
        }
        mLogger = mLoggerBuilder.build();
    }

    @Override
    public void disableLogToFile() {
        // The builder is given only the logcat printer, and the settings it already holds are
        // kept.
        if (mLoggerBuilder != null) {
            mLoggerBuilder = mLoggerBuilder.printers(
                    new AndroidPrinter());
        } else {
            mLoggerBuilder = XLog.printers(
                    new AndroidPrinter());
        }
        mLogger = mLoggerBuilder.build();
    }

    @Override
    public void enableStacktrace() {
        if (mLoggerBuilder != null) {
            mLoggerBuilder = mLoggerBuilder.enableStackTrace(STACKTRACE_DEPTH);
        } else {
            mLoggerBuilder = XLog.enableStackTrace(STACKTRACE_DEPTH);
        }
        mLogger = mLoggerBuilder.build();
    }

    @Override
    public void disableStacktrace() {
        if (mLoggerBuilder != null) {
            mLoggerBuilder = mLoggerBuilder.disableStackTrace();
        } else {
            mLoggerBuilder = XLog.disableStackTrace();
        }
        mLogger = mLoggerBuilder.build();
    }

    @Override
    public void enableThreadInfo() {
        if (mLoggerBuilder != null) {
            mLoggerBuilder = mLoggerBuilder.enableThreadInfo();
        } else {
            mLoggerBuilder = XLog.enableThreadInfo();
        }
        mLogger = mLoggerBuilder.build();
    }

    @Override
    public void disableThreadInfo() {
        if (mLoggerBuilder != null) {
            mLoggerBuilder = mLoggerBuilder.disableThreadInfo();
        } else {
            mLoggerBuilder = XLog.disableThreadInfo();
        }
        mLogger = mLoggerBuilder.build();
    }

    @Override
    public void enableBorder() {
        if (mLoggerBuilder != null) {
            mLoggerBuilder = mLoggerBuilder.enableBorder();
        } else {
            mLoggerBuilder = XLog.enableBorder();
        }
        mLogger = mLoggerBuilder.build();
    }

    @Override
    public void disableBorder() {
        if (mLoggerBuilder != null) {
            mLoggerBuilder = mLoggerBuilder.disableBorder();
        } else {
            mLoggerBuilder = XLog.disableBorder();
        }
        mLogger = mLoggerBuilder.build();
    }

    @Override
    public void setLogLevel(int loggerLevel) {
        // Example: ThLog level 3 becomes XLog level 4, which is stored on the builder alongside
        // the earlier settings.
        int xLoggerLevel = transferToXLogLogLevel(loggerLevel);
        if (mLoggerBuilder != null) {
            mLoggerBuilder = mLoggerBuilder.logLevel(xLoggerLevel);
        } else {
            mLoggerBuilder = XLog.logLevel(xLoggerLevel);
        }
        mLogger = mLoggerBuilder.build();
    }

    @Override
    public void v(String message) {
        // Until a toggle builds mLogger, messages go to the static XLog, which uses the
        // configuration set by init.
        if (mLogger != null) {
            mLogger.v(message);
        } else {
            XLog.v(message);
        }
    }

    @Override
    public void d(String message) {
        if (mLogger != null) {
            mLogger.d(message);
        } else {
            XLog.d(message);
        }
    }

    @Override
    public void json(String jsonString) {
        if (mLogger != null) {
            mLogger.json(jsonString);
        } else {
            XLog.json(jsonString);
        }
    }

    @Override
    public void xml(String xml) {
        if (mLogger != null) {
            mLogger.xml(xml);
        } else {
            XLog.xml(xml);
        }
    }

    @Override
    public void d(Object object) {
        if (mLogger != null) {
            mLogger.d(object);
        } else {
            XLog.d(object);
        }
    }

    @Override
    public void d(Object[] objectArray) {
        // The array overload passes the array through unchanged and uses the same mLogger-or-XLog
        // choice as the other logging methods.
        if (mLogger != null) {
            mLogger.d(objectArray);
        } else {
            XLog.d(objectArray);
        }
    }

    @Override
    public void i(String message) {
        if (mLogger != null) {
            mLogger.i(message);
        } else {
            XLog.i(message);
        }
    }

    @Override
    public void w(String message) {
        if (mLogger != null) {
            mLogger.w(message);
        } else {
            XLog.w(message);
        }
    }

    @Override
    public void w(String message, Throwable throwable) {
        if (mLogger != null) {
            mLogger.w(message, throwable);
        } else {
            XLog.w(message, throwable);
        }
    }

    @Override
    public void w(Throwable t) {
        if (mLogger != null) {
            mLogger.w(t);
        } else {
            XLog.w(t);
        }
    }

    @Override
    public void e(String message) {
        if (mLogger != null) {
            mLogger.e(message);
        } else {
            XLog.e(message);
        }
    }

    @Override
    public void e(String message, Throwable throwable) {
        if (mLogger != null) {
            mLogger.e(message, throwable);
        } else {
            XLog.e(message, throwable);
        }
    }

    @Override
    public void e(Throwable t) {
        // Like the other Throwable-only overloads, this passes the exception with no message text.
        if (mLogger != null) {
            mLogger.e(t);
        } else {
            XLog.e(t);
        }
    }

    private static Printer getFilePrinter(String logFileFolderPath) {
        // File output goes to a single fixed-name log.txt in the folder, with each line formatted
        // as date, level/tag and message. When the file passes 5 * 1024 * 1024 = 5,242,880 bytes
        // it is rolled into backups, up to 20 of them. Files last modified more than 364 * 24 * 60
        // * 60 * 1000 = 31,449,600,000 ms ago are cleaned up; the trailing L makes that product a
        // long, since it exceeds the int range.
        return new FilePrinter.Builder(logFileFolderPath)
                .fileNameGenerator(new ChangelessFileNameGenerator("log.txt"))
                .flattener(new PatternFlattener("{d} {l}/{t}: {m}"))
                .backupStrategy(new FileSizeBackupStrategy2(5 * 1024 * 1024L, 20))
                .cleanStrategy(new FileLastModifiedCleanStrategy(364 * 24 * 60 * 60 * 1000L))
                .build();
    }

    // Maps ThLog levels (1..6) to XLog levels; anything else logs everything
    private static int transferToXLogLogLevel(@ThLog.LogLevelValue int logLevel) {
        // Levels 1 to 5 each map to the value one higher, so 2 gives 3. Level 6 gives
        // Integer.MAX_VALUE, which no message level reaches, so logging is silenced.
        switch (logLevel) {
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return Integer.MAX_VALUE;
            default:
                return Integer.MIN_VALUE;
        }
    }
}
