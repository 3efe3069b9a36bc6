package app.logs;

import android.content.Context;

import logwriter.FileLogWriter;

import java.io.File;

/**
 * Writes app information into the file it is given; all behaviour comes from FileLogWriter.
 */
public final class AppInfoLogWriter extends FileLogWriter {
    /**
     * 初始化收集器.
     *
     * @param context   the application context
     * @param logFile log file will be write.
     */
    public AppInfoLogWriter(Context context, File logFile) {
        super(context, logFile);
    }
}
