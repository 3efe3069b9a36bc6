package com.welvelix.feedback.business.logprinters;

import android.content.Context;

import com.welvelix.common.ThLog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base for printers that each write one kind of diagnostic info to their own target file.
 */
public abstract class InfoPrinter {
    private static final ThLog gDebug =
            ThLog.createCommonLogger(InfoPrinter.class.getSimpleName());
    private final Context mAppContext;
    private final File mTargetFile;

    public InfoPrinter(Context context, File targetFile) {
        // The context is stored as given; subclasses needing the application context must convert
        // it themselves.
        mAppContext = context;
        mTargetFile = targetFile;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    public File getTargetFile() {
        return mTargetFile;
    }

    /**
     * Create file and parent dir.
     *
     * @param file File to be touched.
     * @return Whether the file has been touched successfully.
     */
    public static boolean touchFile(File file) {
        // Assumes the file has a parent; a bare file name gives a null dir here and fails with a
        // NullPointerException.
        File dir = file.getParentFile();
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                gDebug.e("Fail to create dir, path: " + dir.getAbsolutePath());
                return false;
            }
        }

        try {
            // An existing file counts as success and is not emptied here.
            if (file.exists() || file.createNewFile()) {
                return true;
            }
        } catch (IOException e) {
            // ignore
        }
        return false;
    }

    /**
     * Print string and wrap and wrap line to the output stream.
     *
     * @param stream The output stream.
     * @param line    String to be pirnt.
     * @throws IOException
     */
    public static void println(OutputStream stream, String line) throws IOException {
        // Uses the platform default charset and a single line feed per line.
        stream.write((line + '\n').getBytes());
    }

    public abstract void print() throws IOException;
}
