/*
 * Manages the app's bookmarks as a singleton over a BookmarkDao, plus two preference-backed
 * caches: favicon background colors keyed by bookmark id, and the last valid bookmark JSON
 * downloaded from the resource server. initBookmarkIfNeeded seeds defaults once. It reads a
 * bundled raw JSON resource, picks the array for the device region or falls back to "global", and
 * adds each entry unless a bookmark with that URL already exists. It then sets a ConfigHost flag
 * so seeding does not repeat. refreshBookmarkDataFromServerSync does a blocking HTTP GET and
 * caches the body only if it passes validation. Deleting a bookmark or replacing its icon resets
 * that id's cached color.
 */
package com.selsarel.main.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.selsarel.R;
import com.selsarel.common.util.VDUtils;
import com.selsarel.main.db.BookmarkDao;
import com.selsarel.main.model.BookmarkInfo;
import com.welvelix.common.OkHttpClientSingleton;
import com.welvelix.common.ThLog;
import com.welvelix.common.preference.ConfigProxy;
import com.welvelix.common.preference.PreferenceFactory;
import com.welvelix.common.util.CustomLocaleUtils;
import com.welvelix.common.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkController {

    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("2500000F3206040C2C000A2B15190B030A16"));

    /**
     * Base URLs for the resource service; getBookmarkResourceBaseServerUrl picks the staging one
     * only when ConfigHost reports that the staging server is in use.
     */
    private static final String APP_RESOURCE_SERVICE_URL_PRODUCT = "https://webcdn.app-resource.example/app/resource";
    private static final String APP_RESOURCE_SERVICE_URL_STAGING = "https://statics.app-resource.example/app/resource";
    /**
     * Path appended to the chosen base URL to form the default-bookmarks endpoint.
     */
    private static final String SERVICE_URL_GET_BOOKMARK = "/bookmark/default";

    /**
     * Preference file and key under which the validated server JSON string is cached.
     */
    private static final String ONLINE_BOOKMARKS_CACHE_CONFIG_FILE_NAME = "OnlineBookmarkCache";
    private static final String ONLINE_BOOKMARKS_DATA_KEY = "Bookmarks";

    /**
     * online book mark json data keys
     */
    private static final String BOOKMARKS_JSON_KEY_BOOKMARKS = "bookmarks";
    /**
     * Array key used when the bundled JSON has no array for the device region, and the only array
     * checked when validating server data.
     */
    private static final String BOOKMARKS_JSON_KEY_BOOKMARK_REGION_GLOBAL = "global";
    private static final String BOOKMARKS_JSON_KEY_BOOKMARK_TITLE = "title";
    private static final String BOOKMARKS_JSON_KEY_BOOKMARK_URL = "url";
    private static final String BOOKMARKS_JSON_KEY_BOOKMARK_FAV_ICON_URL = "fav_icon_url";

    /**
     * Written when a color is cleared and returned when none is stored, so readers cannot tell a
     * cleared color from one never set.
     */
    private static final int DEFAULT_VALUE_BOOKMARK_FAV_BG_COLOR = 0;
    private static final String BOOKMARK_COLOR_CACHE_CONFIG_FILE_NAME = "BookmarkFavColorCache";
    /**
     * Combined with the bookmark id to form one preference key per bookmark; for example, id 42
     * gives "BookmarkFavColor_42".
     */
    private static final String BOOKMARK_COLOR_ID_CFG_KEY_PREFIX = "BookmarkFavColor_";
    public static final int BOOKMARK_FAV_BG_COLOR_ZERO = 0;

    private static BookmarkController gInstance;

    private final BookmarkDao mBookmarkDao;
    private final Context mAppContext;
    private final ConfigProxy mBookmarkBgColorCacheConfigProxy;
    private final ConfigProxy mOnlineBookmarksCacheConfigProxy;

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second null
     * check stops two threads from both constructing one.
     */
    public static BookmarkController getInstance(Context context) {

        if (gInstance == null) {
            synchronized (BookmarkController.class) {
                if (gInstance == null) {
                    gInstance = new BookmarkController(context);
                }
            }
        }
        return gInstance;
    }

    private BookmarkController(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to
        // the Activity that created it.
        mAppContext = context.getApplicationContext();
        mBookmarkDao = new BookmarkDao(context);
        mBookmarkBgColorCacheConfigProxy =
                PreferenceFactory.create(BOOKMARK_COLOR_CACHE_CONFIG_FILE_NAME);
        mOnlineBookmarksCacheConfigProxy =
                PreferenceFactory.create(ONLINE_BOOKMARKS_CACHE_CONFIG_FILE_NAME);
    }

    private String getBookmarkResourceBaseServerUrl() {
        return !ConfigHost.doesUseStagingServer(mAppContext) ?
                APP_RESOURCE_SERVICE_URL_PRODUCT : APP_RESOURCE_SERVICE_URL_STAGING;
    }

    private String getDefaultBookmarksUrl() {
        return getBookmarkResourceBaseServerUrl() + SERVICE_URL_GET_BOOKMARK;
    }

    private String buildBookmarkBgColorCfgKey(long id) {
        return BOOKMARK_COLOR_ID_CFG_KEY_PREFIX + id;
    }

    public void setBookmarkBgColorCache(long id, int color) {
        String key = buildBookmarkBgColorCfgKey(id);
        mBookmarkBgColorCacheConfigProxy.setValue(mAppContext, key, color);
    }

    /**
     * Writes the default 0 rather than removing the key, so a later getBookmarkBgColorCache
     * returns 0 either way.
     */
    private void clearBookmarkBgColorCache(long id) {
        setBookmarkBgColorCache(id, DEFAULT_VALUE_BOOKMARK_FAV_BG_COLOR);
    }

    /**
     * Empties the whole color preference file, dropping the entries for every bookmark at once.
     */
    public void clearAllBookmarkBgColorCache() {
        mBookmarkBgColorCacheConfigProxy.clearData(mAppContext);
    }

    public int getBookmarkBgColorCache(long id) {
        String key = buildBookmarkBgColorCfgKey(id);
        return mBookmarkBgColorCacheConfigProxy.getValue(mAppContext, key,
                DEFAULT_VALUE_BOOKMARK_FAV_BG_COLOR);
    }

    /**
     * Returns null when nothing has been cached or after clearOnlineBookmarkJSONStringCache.
     */
    private String getOnlineBookmarkJSONStringCache() {
        return mOnlineBookmarksCacheConfigProxy.getValue(mAppContext, ONLINE_BOOKMARKS_DATA_KEY,
                null);
    }

    @SuppressWarnings("SameParameterValue")
    private void setOnlineBookmarkJSONStringCache(String jsonString) {
        mOnlineBookmarksCacheConfigProxy.setValue(mAppContext, ONLINE_BOOKMARKS_DATA_KEY,
                jsonString);
    }

    public void clearOnlineBookmarkJSONStringCache() {
        mOnlineBookmarksCacheConfigProxy.setValue(mAppContext, ONLINE_BOOKMARKS_DATA_KEY,
                null);
    }

    /**
     * The cached color is reset after the icon changes, so readers get the default 0 until a new
     * color is stored.
     */
    public void setFavIcon(long id, Bitmap icon) {
        mBookmarkDao.setFavIcon(id, icon);
        clearBookmarkBgColorCache(id);
    }

    public void deleteBookmark(long id) {
        mBookmarkDao.delete(id);
        clearBookmarkBgColorCache(id);
    }

    /**
     * Order matters: bookmarks are removed first, then the init flag is cleared so the next
     * initBookmarkIfNeeded seeds the defaults again, then every color entry is dropped.
     */
    public void resetBookmarks() {
        deleteAllBookmarks();
        ConfigHost.setInitBookmark(mAppContext, false);
        clearAllBookmarkBgColorCache();
    }

    /**
     * Deletes through deleteBookmark one id at a time, so each bookmark's color entry is reset as
     * well as its row.
     */
    private void deleteAllBookmarks() {
        List<BookmarkInfo> bookmarkInfoList = mBookmarkDao.getAllBookmarkInfoList();
        for (BookmarkInfo bookmarkInfo : bookmarkInfoList) {
            deleteBookmark(bookmarkInfo.id);
        }
    }

    /**
     * Deduplicates by URL: if the DAO already holds a bookmark with the same URL, nothing is
     * written. favIcon may be null, as in seeding.
     */
    public void addBookmark(BookmarkInfo bookmarkInfo, byte[] favIcon) {
        BookmarkInfo existedBookmark = mBookmarkDao.getBookmarkInfoByUrl(bookmarkInfo.url);
        if (existedBookmark != null) {
            return;
        }
        mBookmarkDao.add(bookmarkInfo, favIcon);
    }

    public void initBookmarkIfNeeded() {
        if (ConfigHost.hasInitBookmark(mAppContext)) {
            return;
        }

        List<BookmarkInfo> items = getDefaultBookmarks();
        for (BookmarkInfo item : items) {
            addBookmark(item, null);
        }
        // The flag is set even when the list is empty, for example after a parse failure, so a
        // broken resource is not retried on later calls.
        ConfigHost.setInitBookmark(mAppContext, true);
    }

    private List<BookmarkInfo> getDefaultBookmarks() {
        List<BookmarkInfo> items = null;
        // The region is lowercased to match the JSON keys; for example, "US" becomes "us".
        String region =
                StringUtils.nonNullString(VDUtils.getRegion(mAppContext).toLowerCase());
        items = getDefaultBookmarkItemsByRegion(region);
        // The parser returns null for an empty resource, a JSON error or no usable array; that
        // becomes an empty list, so callers need not check for null.
        if (items == null) {
            items = new ArrayList<>();
        }

        return items;
    }

    private List<BookmarkInfo> getDefaultBookmarkItemsByRegion(String region) {

        String jsonStr = readResourceDefaultBookmarkJsonFile();

        return parseBookmarkItemsJsonByRegion(jsonStr, region);
    }

    /**
     * Expects an object of the form {"bookmarks": {"<region>": [{"title", "url", "fav_icon_url"},
     * ...], "global": [...]}}. Items keep their array order. It returns null rather than a partial
     * list when any item fails to parse.
     */
    private List<BookmarkInfo> parseBookmarkItemsJsonByRegion(String jsonStr, String region) {

        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        List<BookmarkInfo> bookmarkItems;

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject bookmarksJsonObject = jsonObject.getJSONObject(BOOKMARKS_JSON_KEY_BOOKMARKS);
            JSONArray bookmarkDataItems = bookmarksJsonObject.optJSONArray(region);
            // A region with no array of its own, for example "de" when only "us" and "global"
            // exist, falls back to the global list.
            if (bookmarkDataItems == null) {
                bookmarkDataItems = bookmarksJsonObject.optJSONArray(
                        BOOKMARKS_JSON_KEY_BOOKMARK_REGION_GLOBAL);
            }

            if (bookmarkDataItems == null) {
                return null;
            } else {
                bookmarkItems = new ArrayList<>();
            }

            for (int i = 0; i < bookmarkDataItems.length(); i++) {
                JSONObject bookmarkItem = bookmarkDataItems.getJSONObject(i);
                // Title is required: a missing title throws JSONException, and the whole parse
                // returns null. url and fav_icon_url become empty strings when absent.
                String title = bookmarkItem.getString(BOOKMARKS_JSON_KEY_BOOKMARK_TITLE);
                String url = bookmarkItem.optString(BOOKMARKS_JSON_KEY_BOOKMARK_URL);
                String favIconUrl = bookmarkItem.optString(
                        BOOKMARKS_JSON_KEY_BOOKMARK_FAV_ICON_URL);
                BookmarkInfo bookmarkInfo = new BookmarkInfo();
                bookmarkInfo.title = title;
                bookmarkInfo.url = url;
                bookmarkInfo.favIconUrl = favIconUrl;
                bookmarkItems.add(bookmarkInfo);
            }

        } catch (JSONException e) {
            gDebug.d("Bookmarks Json data parse error:" + e.getMessage());
            return null;
        }

        return bookmarkItems;
    }

    private String readResourceDefaultBookmarkJsonFile() {
        String jsonStr;
        InputStream inputStream = mAppContext.getResources().openRawResource(
                R.raw.default_bookmarks_data);
        Writer writer = new StringWriter();
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            // readLine strips line breaks, so the lines are joined with no separator; this is
            // harmless for JSON, whose newlines are only whitespace between tokens.
            String line = reader.readLine();
            while (line != null) {
                writer.write(line);
                line = reader.readLine();
            }
        } catch (Exception e) {
            // On a read error, whatever was read so far is still returned, possibly an empty
            // string, which the parser then turns into null.
            gDebug.e("Unhandled exception while using JSON Resource Reader", e);
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                gDebug.e("Unhandled exception while using JSONResourceReader", e);
            }
        }
        jsonStr = writer.toString();
        return jsonStr;
    }

    /**
     * Blocks on the network, so it must run off the main thread. If the download or validation
     * fails, the previously cached JSON is left unchanged.
     */
    public void refreshBookmarkDataFromServerSync() {
        JSONObject jsonObject = getBookmarksDataJsonFromServer();
        if (jsonObject == null) {
            return;
        }

        if (!checkBookmarkJsonStringValid(jsonObject)) {
            return;
        }

        setOnlineBookmarkJSONStringCache(jsonObject.toString());
    }

    private JSONObject getBookmarksDataJsonFromServer() {
        JSONObject jsonObject = null;
        gDebug.v("get online bookmark data from server");
        OkHttpClient client = OkHttpClientSingleton.getInstance();
        Uri.Builder uriBuilder = Uri.parse(getDefaultBookmarksUrl()).buildUpon();
        // Query parameters carry a fixed product code, the lowercased region and the language as
        // language_country, for example "en_US".
        uriBuilder.appendQueryParameter("product_code",
                StringUtils.nonNullString("OnePlayer"));
        uriBuilder.appendQueryParameter("region",
                StringUtils.nonNullString(
                        VDUtils.getRegion(mAppContext).toLowerCase()));
        uriBuilder.appendQueryParameter("language", StringUtils.nonNullString(
                CustomLocaleUtils.getLocale().getLanguage() + "_" +
                        CustomLocaleUtils.getLocale().getCountry()));
        Uri uri = uriBuilder.build();
        Request request = new Request.Builder()
                .url(uri.toString())
                .build();
        // try-with-resources closes the response and its body on every path, including the JSON
        // error path.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                gDebug.e("Unexpected code, " + response);
            } else if (response.code() == 200 && response.body() != null) {
                gDebug.i("Get bookmarks succeeded");
                String responseString = response.body().string();
                jsonObject = new JSONObject(responseString);
            } else {
                gDebug.e("Get bookmarks from server failed, response.code()= " + response.code());
            }
        } catch (IllegalStateException e) {
            gDebug.e("IllegalStateException when when query bookmarks", e);
        } catch (IOException e) {
            gDebug.e("IOException when when query bookmarks", e);
        } catch (JSONException e) {
            gDebug.d("Bookmarks Json data parse error:" + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Only the "global" array is checked; region-specific arrays and the fields inside each item
     * are not validated here.
     */
    private static boolean checkBookmarkJsonStringValid(JSONObject bookmarksJsonObject) {
        if (bookmarksJsonObject == null) {
            return false;
        }
        try {
            JSONObject bookmarksJsonObj =
                    bookmarksJsonObject.getJSONObject(BOOKMARKS_JSON_KEY_BOOKMARKS);
            JSONArray bookmarkDataItems = bookmarksJsonObj.optJSONArray(
                    BOOKMARKS_JSON_KEY_BOOKMARK_REGION_GLOBAL);
            // data with fewer than 4 global bookmark items is treated as invalid
            if (bookmarkDataItems == null || bookmarkDataItems.length() < 4) {
                return false;
            }
        } catch (JSONException e) {
            gDebug.e("Bookmarks Json data parse error:" + e.getMessage());
            return false;
        }
        return true;
    }

    public List<BookmarkInfo> getAllBookmarkInfoList() {
        return mBookmarkDao.getAllBookmarkInfoList();
    }

    public byte[] getBookmarkFavIconById(long id) {
        return mBookmarkDao.getBookmarkFavIconById(id);
    }

    /**
     * Time is passed straight to the DAO; the parameter name indicates milliseconds.
     */
    public void setLastVisitTime(long id, long lastVisitTimemillis) {
        mBookmarkDao.setLastVisitTime(id, lastVisitTimemillis);
    }

    public BookmarkInfo getBookmarkInfoByUrl(String url) {
        return mBookmarkDao.getBookmarkInfoByUrl(url);
    }
}
