/*
 * Reads and deletes rows of the play_history table, turning each row into a PlayHistoryInfo
 * through fromCursor. getByVaultState returns the entries that have a given is_in_vault value,
 * newest first.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;

import app.downloader.db.DownloadDbCounter;
import com.selsarel.main.model.PlayHistoryInfo;
import app.logging.Logger2;

import java.util.ArrayList;

public final class PlayHistoryDao extends DownloadDbCounter {
    static {
        String tag = Logger2.tag;
    }

    public PlayHistoryDao(Context context) {
        super(context);
    }

    public static PlayHistoryInfo fromCursor(Cursor cursor) {
        PlayHistoryInfo playHistoryInfo = new PlayHistoryInfo();
        // Every column is looked up with getColumnIndexOrThrow, so the cursor must select all
        // seven play_history columns.
        playHistoryInfo.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        playHistoryInfo.path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
        playHistoryInfo.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        playHistoryInfo.mediaStoreId = cursor.getLong(cursor.getColumnIndexOrThrow("media_store_id"));
        playHistoryInfo.duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
        playHistoryInfo.lastVisitTime = cursor.getLong(cursor.getColumnIndexOrThrow("last_visit_time"));
        playHistoryInfo.isInVault = cursor.getInt(cursor.getColumnIndexOrThrow("is_in_vault"));
        return playHistoryInfo;
    }

    public final void deleteByPath(String path) {
        // Removes every row with exactly this path; the schema does not make path unique.
        this.database.getWritableDatabase().delete("play_history", "path = ? ", new String[]{path});
    }

    public final ArrayList getByVaultState(int isInVault) {
        ArrayList arrayList = new ArrayList();
        Cursor query = null;
        try {
            // The result is ordered by last_visit_time, most recent first, and the list is empty
            // when no row has the given flag.
            query = this.database.getReadableDatabase().query("play_history", null, "is_in_vault = ? ", new String[]{String.valueOf(isInVault)}, null, null, "last_visit_time DESC");
            if (query != null && query.moveToFirst()) {
                do {
                    arrayList.add(fromCursor(query));
                } while (query.moveToNext());
            }
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return arrayList;
    }
}
