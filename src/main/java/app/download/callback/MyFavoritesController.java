/*
 * Reads and edits rows of the my_favorites table through a new MyFavoritesDao per call, matching
 * rows by their path or name column. getFavorites filters rows by is_in_vault, orders them by a
 * numbered sort choice and turns each into a MediaEntry marked as video, with the duration read
 * from the file. A lazily created shared instance is available, though every shown method is
 * static.
 */
package app.download.callback;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selsarel.main.model.MyFavoritesInfo;
import app.logging.Logger2;
import app.database.MyFavoritesDao;
import app.media3.MediaUtils;
import app.media.MediaEntry;
import com.selsarel.main.model.FileType;
import util.ContentValuesUtil;

import java.util.ArrayList;

public final class MyFavoritesController {
    public static final Logger2 log = new Logger2("MyFavoritesController");
    public static volatile MyFavoritesController instance = null;

    public static MyFavoritesController getInstance() {
        if (instance == null) {
            synchronized (MyFavoritesController.class) {
                // Double-checked creation; the volatile field makes the constructed instance
                // visible to threads that skip the lock.
                if (instance == null) {
                    instance = new MyFavoritesController();
                }
            }
        }

        return instance;
    }

    public static boolean isFavorite(Context context, String path) {
        MyFavoritesDao dao = new MyFavoritesDao(context);
        Cursor cursor = null;
        try {
            cursor = dao.database.getReadableDatabase().query("my_favorites", null, "path = ? ", new String[]{path}, null, null, null);
            // True as soon as one row has exactly this path; an empty result gives false, and the
            // finally block closes the cursor either way.
            return cursor != null && cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static void setInVault(Context context, int isInVault, String path) {
        MyFavoritesDao dao = new MyFavoritesDao(context);
        SQLiteDatabase db = dao.database.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("is_in_vault", isInVault);
        // Updates every row with this path; a path with no row changes nothing and reports
        // nothing.
        db.update("my_favorites", cv, "path = ? ", new String[]{path});
    }

    public static void deleteFavorite(Context context, String path) {
        int result = (new MyFavoritesDao(context)).database.getWritableDatabase().delete("my_favorites",
                "path = ? ", new String[]{path});
        // delete returns the number of rows removed, so 0 means no row had this path.
        if (result == 0) {
            log.error("delete from favorites failed", null);
        }

    }

    public static void updatePath(Context context, String uri, String newPath) {
        MyFavoritesDao dao = new MyFavoritesDao(context);
        // The uri argument is matched against the path column, and every matching row gets
        // newPath.
        dao.database.getWritableDatabase().update("my_favorites", ContentValuesUtil.of("path", newPath), "path = ? ",
                new String[]{uri});
    }

    public static void renameFavorite(Context context, String oldName, String newName) {
        MyFavoritesDao dao = new MyFavoritesDao(context);
        // Matches by name, so every favorite sharing oldName is renamed.
        dao.database.getWritableDatabase().update("my_favorites", ContentValuesUtil.of("name", newName), "name = ? ",
                new String[]{oldName});
    }

    public static ArrayList getFavorites(int isVault, Context context, int sortIndex) {
        ArrayList result = new ArrayList();
        MyFavoritesDao favoriteDao = new MyFavoritesDao(context);
        ArrayList<MyFavoritesInfo> favorites = new ArrayList<>();
        String sortString = null;
        // Indices 0 to 7 pick an ORDER BY clause; for example, 4 lists the largest size first. Any
        // other index leaves sortString null, so the query has no ordering.
        switch(sortIndex) {
        case 0:
            sortString = "_id DESC";
            break;
        case 1:
            sortString = "_id ASC";
            break;
        case 2:
            sortString = "name ASC";
            break;
        case 3:
            sortString = "name DESC";
            break;
        case 4:
            sortString = "size DESC";
            break;
        case 5:
            sortString = "size ASC";
            break;
        case 6:
            sortString = "add_time ASC";
            break;
        case 7:
            sortString = "add_time DESC";
        }

        Cursor cursor = null;

        try {
            // isVault is bound as text, so 1 becomes "1".
            cursor = favoriteDao.database.getReadableDatabase().query("my_favorites", null,
                    "is_in_vault = ? ", new String[]{String.valueOf(isVault)}, null, null, sortString);
            // An empty result makes moveToFirst false and yields an empty list.
            if (cursor.moveToFirst()) {
                do {
                    MyFavoritesInfo info = MyFavoritesDao.fromCursor(cursor);
                    favorites.add(info);
                } while(cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        // Entries are built after the cursor is closed. The favorite's name goes into album, and
        // every entry is typed as video, with its duration probed per path.
        for (MyFavoritesInfo t : favorites) {
            MediaEntry entry = new MediaEntry();
            entry.dateAdded = t.addTime;
            entry.path = t.path;
            entry.album = t.name;
            entry.size = t.size;
            entry.media = FileType.Video;
            entry.duration = MediaUtils.getVideoDuration(entry.path);
            result.add(entry);
        }

        return result;
    }
}
