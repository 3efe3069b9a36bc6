/*
 * Seeds and inserts browser bookmarks into the bookmark table through BookmarkDao.
 * initDefaultBookmarks runs once, guarded by a stored flag. It reads a bundled JSON resource,
 * picks the bookmark array for the device's country or the global one, and turns each entry into a
 * MediaFileInfo. Each entry goes to insertBookmark, which maps those fields onto table columns and
 * skips URLs already stored. getInstance creates one shared instance lazily.
 */
package app.media.helper;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.logging.Logger2;
import app.database.BookmarkDao;
import app.media.MediaFileInfo;
import app.media3.MediaUtils;
import app.prefs.SharedPreferencesHelper;
import app.util2.AppUtils;
import app.util2.FormatUtils;

public final class BookmarkRepository {
    public final Context context;
    public final BookmarkDao bookmarkDatabase;

    public final SharedPreferencesHelper prefs;
    public static final Logger2 logger = new Logger2(Logger2.decrypt(""));
    public static BookmarkRepository instance;

    /**
     * MediaFileInfo serves as the carrier here: path is the URL, mimeType the favicon URL,
     * thumbnailPath the screenshot name, size the creation time, type the visit count and duration
     * the last visit time. Nothing is written when a row with the same URL exists, so a repeated
     * URL is inserted once.
     */
    public final void insertBookmark(MediaFileInfo item, byte[] favIconData) {
        BookmarkDao sdk = this.bookmarkDatabase;
        if (sdk.getByUrl(item.path) == null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("url", item.path);
            // Non-empty titles are stored trimmed; a null or empty title is stored unchanged.
            if (!TextUtils.isEmpty(item.title)) {
                contentValues.put("title", item.title.trim());
            } else {
                contentValues.put("title", item.title);
            }
            contentValues.put("fav_icon", favIconData);
            contentValues.put("fav_icon_url", item.mimeType);
            contentValues.put("screenshot_name", item.thumbnailPath);
            contentValues.put("create_time_utc", item.size);
            contentValues.put("visit_count", item.type);
            contentValues.put("last_visit_time_utc", item.duration);

            SQLiteDatabase db = sdk.database.getWritableDatabase();
            long rowId = db.insert("bookmark", null, contentValues);
            // SQLiteDatabase.insert returns -1 on failure, so the order id is seeded, with the new
            // row id itself, only when the row was created.
            if (rowId > 0) {
                sdk.updateOrderId(rowId, rowId);
            }
        }
    }

    // 导入默认书签
    public final void initDefaultBookmarks() {
        final int contenResId = R.raw.default_bookmarks_data;
        final String keyName = "has_init_bookmark";

        SharedPreferencesHelper prefs_ = AnalyticsTracker.PREFS;
        Context context = this.context;
        // The flag lives in AnalyticsTracker.PREFS, not in this instance's prefs helper.
        if (prefs_.getBoolean(context, keyName, false)) {
            return;
        }
        final Logger2 mediaLogger = MediaUtils.LOG;
        String countryCode = AppUtils.getCountryCode(context).toLowerCase();
        String lang = FormatUtils.defaultIfEmpty(countryCode, "");
        ArrayList comm = null;
        final Logger2 logger2 = logger;
        final Resources r = context.getResources();
        final InputStream rawResource = r.openRawResource(contenResId);
        Writer writer = new StringWriter();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(rawResource, StandardCharsets.UTF_8));
            String line = reader.readLine();
            // readLine drops line breaks, so the lines are joined without them; a read error keeps
            // whatever text was gathered so far.
            while (line != null) {
                writer.write(line);
                line = reader.readLine();
            }
        } catch (Exception e) {
            logger2.error("Unhandled exception while using JSON Resource Reader", e);
        } finally {
            try {
                rawResource.close();
            } catch (Exception e) {
                logger2.error("Unhandled exception while using JSONResourceReader", e);
            }
        }
        String jsonData = writer.toString();
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject bookmark = new JSONObject(jsonData).getJSONObject("bookmarks");
                // For country code "DE" the lookup key is "de". When the file has no "de" array
                // the "global" array is used, and with neither nothing is imported.
                JSONArray comArray = bookmark.optJSONArray(lang);
                if (comArray == null) {
                    comArray = bookmark.optJSONArray("global");
                }
                if (comArray != null) {
                    comm = new ArrayList<>();
                    for (int i = 0; i < comArray.length(); i++) {
                        JSONObject obj = comArray.getJSONObject(i);
                        // title is required, so a missing one throws and the catch below discards
                        // the whole list; url and fav_icon_url default to empty strings.
                        String title = obj.getString("title");
                        String url = obj.optString("url");
                        String favIconUrl = obj.optString("fav_icon_url");
                        MediaFileInfo info = new MediaFileInfo();
                        info.title = title;
                        info.path = url;
                        info.mimeType = favIconUrl;
                        comm.add(info);
                    }
                }
            } catch (JSONException e) {
                String msg = "Bookmarks Json data parse error:" + e.getMessage();
                logger2.debug(msg);
                comm = null;
            }
        }
        ArrayList bookmarks = comm;
        if (bookmarks == null) {
            bookmarks = new ArrayList<>();
        }
        Iterator iterator = bookmarks.iterator();
        while (iterator.hasNext()) {
            MediaFileInfo item = (MediaFileInfo) iterator.next();
            insertBookmark(item, null);
        }
        // The flag is set even when reading or parsing failed and nothing was inserted, so the
        // import is not attempted again.
        prefs_.putBoolean(context, keyName, true);
    }

    /**
     * Only the first caller's context is used; later calls return the same instance whatever
     * context they pass.
     */
    public static BookmarkRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (BookmarkRepository.class) {
                if (instance == null) {
                    instance = new BookmarkRepository(context);
                }
            }
        }
        return instance;
    }

    public BookmarkRepository(Context context) {
        super();
        // The application context is kept, so the long-lived instance does not hold on to an
        // Activity.
        Context context_ = context.getApplicationContext();
        this.context = context_;
        this.bookmarkDatabase = new BookmarkDao(context);
        this.prefs = new SharedPreferencesHelper("BookmarkFavColorCache");
    }
}
