/*
 * Extends DownloadDbCounter with only a constructor and defines no database operations of its own.
 */
package app.database;

import android.content.Context;

import app.downloader.db.DownloadDbCounter;

import app.logging.Logger2;

public final class LoggingDao extends DownloadDbCounter {
    static {
        Logger2.getLogger(LoggingDao.class);
    }

    public LoggingDao(Context context) {
        super(context);
    }
}
