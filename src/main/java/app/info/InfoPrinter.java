/*
 * Base for writers that put information into a file; each subclass implements print using the
 * shared context and target file.
 */
package app.info;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import app.logging.Logger2;

public abstract class InfoPrinter {
    public static final Logger2 logger = new Logger2("InfoPrinter");
    public final Context context;
    public final File file;

    public InfoPrinter(Context context, File file) {
        this.context = context;
        this.file = file;
    }

    /**
     * Implementations may throw IOException when writing fails.
     */
    public abstract void print() throws IOException;
}
