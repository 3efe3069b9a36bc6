/*
 * Trims the browser history table and its favicon files on a background intent. With clear_all
 * true, it deletes every history row and both favicon directories. Otherwise it empties the
 * temporary favicon directory and then makes two pruning passes. The first removes rows older than
 * 60 days, and the second removes rows older than the 2000th most recent visit. Both passes hand
 * their cursor to deleteHistoryAndFavIcons, which deletes each row and drops a host's favicon once
 * none of that host's rows remain.
 */
package com.selsarel.main.service;

import android.content.Intent;
import android.database.Cursor;
import android.provider.BaseColumns;

import androidx.annotation.NonNull;

import base.IntentServiceBase;

import app.database.BrowserHistoryDao;

import app.util2.FileUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.logging.Logger2;

import app.media.helper.Directories;
import com.selsarel.main.business.FavIconController;

public class ClearWebBrowserCacheService extends IntentServiceBase {

    public static final Logger2 LOG = Logger2.forClass(ClearWebBrowserCacheService.class);

    @Override
    public final void onHandleIntent(@NonNull Intent intent) {
        // A missing extra defaults to false, so a plain start runs the pruning path.
        boolean allowClearAll = intent.getBooleanExtra("clear_all", false);
        if (allowClearAll) {
            // A null where clause deletes every row, and the return value is the number of rows
            // removed.
            int deleteRows = new BrowserHistoryDao(this).database.getWritableDatabase()
                    .delete("browser_history", null, null);
            LOG.info("Browsing history cleared, rows: " + deleteRows);
            LOG.info("Clear all fav icons");

            FavIconController.getInstance();
            String favIconDir = Directories.getExternalDataDir(this) + File.separator + "history_fav_icon";
            FileUtils.deleteRecursively(new File(favIconDir));

            FavIconController.getInstance();
            String favIconTempDir = Directories.getExternalDataDir(this) + File.separator + "temp_fav_icon";
            FileUtils.deleteRecursively(new File(favIconTempDir));
            // Returning skips the pruning passes, which would find no rows left.
            return;
        }

        FavIconController.getInstance();
        String favIconTempDir = Directories.getExternalDataDir(this) + File.separator + "temp_fav_icon";
        FileUtils.deleteRecursively(new File(favIconTempDir));

        BrowserHistoryDao historyDao = new BrowserHistoryDao(this);

        long timeThreshold;
        Cursor cursor = null;
        try {
            // Example: at time T the cutoff is T minus 5,184,000,000 ms (60 × 86,400,000), and
            // only rows visited strictly before it are selected.
            timeThreshold = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(60);
            cursor = historyDao.database.getReadableDatabase().query("browser_history",
                    new String[]{BaseColumns._ID, "host"}, "last_visit_time_utc < ?",
                    new String[]{String.valueOf(timeThreshold)}, null, null, "last_visit_time_utc DESC");
            if (cursor != null) {
                LOG.info("Delete browser histories too early, timeThreshold: " +
                        timeThreshold + ", rows: " + cursor.getCount());
                deleteHistoryAndFavIcons(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        long keptRows = 2000;
        cursor = null;
        try {
            // The limit of 2000 with descending order returns the 2000 newest visit times, and
            // moveToLast lands on the oldest of them, which becomes the cutoff. With 2500 rows,
            // the 500 or so rows strictly older than that time are deleted, while rows with
            // exactly that time survive. With 2000 rows or fewer, nothing is strictly older, so
            // nothing is removed. An empty table makes moveToLast fail and skips the pass.
            cursor = historyDao.database.getReadableDatabase().query("browser_history",
                    new String[]{"last_visit_time_utc"}, null, null, null, null, "last_visit_time_utc DESC",
                    String.valueOf(keptRows));
            if (cursor != null && cursor.moveToLast()) {
                timeThreshold = cursor.getLong(cursor.getColumnIndex("last_visit_time_utc"));
                LOG.info("Delete browser histories too many, keptRows: " + keptRows + ", timeThreshold: " + timeThreshold);
                Cursor cursor2 = null;
                try {
                    cursor2 = historyDao.database.getReadableDatabase().query("browser_history",
                            new String[]{BaseColumns._ID, "host"}, "last_visit_time_utc < ?",
                            new String[]{String.valueOf(timeThreshold)}, null, null, "last_visit_time_utc DESC");
                    if (cursor2 != null) {
                        LOG.info("Delete browser histories too early, timeThreshold: " +
                                timeThreshold + ", rows: " + cursor2.getCount());
                        deleteHistoryAndFavIcons(cursor2);
                    }
                } finally {
                    if (cursor2 != null) {
                        cursor2.close();
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Walks the cursor from its first row. For each row it deletes the history entry by _id, then
     * asks the DAO how many rows still use that host, and at zero or fewer it removes the host's
     * favicon. The cursor must carry _id and host columns; an empty cursor does nothing.
     */
    public final void deleteHistoryAndFavIcons(@NonNull Cursor cursor) {
        BrowserHistoryDao historyDao = new BrowserHistoryDao(this);
        if (cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex(BaseColumns._ID);
            int hostIndex = cursor.getColumnIndex("host");
            do {
                long id = cursor.getLong(idIndex);
                String host = cursor.getString(hostIndex);

                historyDao.database.getWritableDatabase()
                        .delete("browser_history", "_id=?", new String[]{String.valueOf(id)});

                // The count is taken after the delete, so the row just removed is not counted; a
                // host's favicon survives until its last row goes.
                long urlCount = historyDao.countByHost(host);
                if (urlCount <= 0) {
                    LOG.debug("Delete fav icon, urlHost: " + host);
                    FavIconController.getInstance().deleteFavIcon(this, host);
                }
            } while (cursor.moveToNext());
        }
    }
}
