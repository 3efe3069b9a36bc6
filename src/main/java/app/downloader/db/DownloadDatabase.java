package app.downloader.db;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Concrete database helper. The shared instance is created by
 * {@link DownloadDbCounter} with the application context.
 */
public final class DownloadDatabase extends DownloadDatabaseBase {

    /**
     * Holds the application context passed in by DownloadDbCounter, so no activity is kept alive
     * by this static field.
     */
    @SuppressLint("StaticFieldLeak")
    public static DownloadDatabase INSTANCE;

    public DownloadDatabase(Context context, String name, int version) {
        super(context, name, version);
    }

}
