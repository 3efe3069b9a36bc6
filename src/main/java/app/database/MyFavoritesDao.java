/*
 * Converts favorite media entries between MyFavoritesInfo objects and my_favorites rows, and
 * checks whether a path is already a favorite. toContentValues and fromCursor cover the same
 * columns, except that only fromCursor reads _id.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.downloader.db.DownloadDbCounter;
import com.selsarel.main.model.MyFavoritesInfo;
import app.logging.Logger2;

public final class MyFavoritesDao extends DownloadDbCounter {
    public static final Logger2 log = new Logger2("MyFavoritesDao");

    public MyFavoritesDao(Context context) {
        super(context);
    }

    public static ContentValues toContentValues(MyFavoritesInfo myFavoritesInfo) {
        // _id is not written, so SQLite assigns it on insert.
        ContentValues contentValues = new ContentValues();
        contentValues.put("media_store_or_vault_id", Long.valueOf(myFavoritesInfo.mediaStoreOrVaultId));
        contentValues.put("path", myFavoritesInfo.path);
        contentValues.put("name", myFavoritesInfo.name);
        contentValues.put("size", Long.valueOf(myFavoritesInfo.size));
        contentValues.put("add_time", Long.valueOf(myFavoritesInfo.addTime));
        contentValues.put("is_in_vault", Integer.valueOf(myFavoritesInfo.isInVault));
        return contentValues;
    }

    public static MyFavoritesInfo fromCursor(Cursor cursor) {
        MyFavoritesInfo myFavoritesInfo = new MyFavoritesInfo();
        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so the
        // cursor must select all seven my_favorites columns.
        myFavoritesInfo.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        myFavoritesInfo.mediaStoreOrVaultId = cursor.getLong(cursor.getColumnIndexOrThrow("media_store_or_vault_id"));
        myFavoritesInfo.path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
        myFavoritesInfo.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        myFavoritesInfo.size = cursor.getLong(cursor.getColumnIndexOrThrow("size"));
        myFavoritesInfo.addTime = cursor.getLong(cursor.getColumnIndexOrThrow("add_time"));
        myFavoritesInfo.isInVault = cursor.getInt(cursor.getColumnIndexOrThrow("is_in_vault"));
        return myFavoritesInfo;
    }

    public static boolean isFavorite(SQLiteDatabase database, String path) {
        // Queries the database handle passed in rather than the inherited helper; true when any
        // row has exactly this path, and try-with-resources closes the cursor.
        try (Cursor query = database.query("my_favorites", null, "path = ? ", new String[]{path}, null, null, null)) {
            return query != null && query.moveToFirst();
        }
    }
}
