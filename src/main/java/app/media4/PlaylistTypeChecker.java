/*
 * Static helpers for download code: closing streams without throwing, recognising playlist-like
 * Content-Type values, parsing JSON header strings into a list or map, and hex-encoding an MD5
 * digest. Each parser returns an empty collection instead of throwing when its input is empty or
 * malformed JSON, so callers can use the result directly.
 */
package app.media4;

import android.text.TextUtils;
import android.util.Log;

import com.jeffmony.downloader.VideoDownloadConfig;

import java.io.Closeable;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlaylistTypeChecker {
    public static final Object lock = new Object();
    public static VideoDownloadConfig cache;

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // Close failures are logged and swallowed, so a failing close does not replace an
                // exception already in flight.
                Log.w("VideoDownloadUtils", "VideoProxyCacheUtils close " + closeable + " failed, exception = " + e);
            }
        }
    }

    public static boolean isPlaylistContentType(String contentType) {
        if (TextUtils.isEmpty(contentType)) {
            return false;
        }
        // Matching is a case-insensitive substring test, so "Application/X-MPEGURL; charset=utf-8"
        // is accepted. Responses of type text/html and text/plain are also treated as playlists.
        String contentType2 = contentType.toLowerCase();
        return !TextUtils.isEmpty(contentType2) && (contentType2.contains("application/vnd.apple.mpegurl") || contentType2.contains("application/x-mpegurl") || contentType2.contains("vnd.apple.mpegurl") || contentType2.contains("applicationnd.apple.mpegurl") || contentType2.contains("text/html") || contentType2.contains("text/plain"));
    }

    public static ArrayList parseStringToList(String jsonStringHeadersList) {
        if (!TextUtils.isEmpty(jsonStringHeadersList)) {
            try {
                ArrayList result = new ArrayList();
                JSONArray headerList = new JSONArray(jsonStringHeadersList);
                int count = headerList.length();
                for (int i = 0; i < count; i++) {
                    // Each array element must be a JSON string for this cast to hold.
                    result.add((String) headerList.get(i));
                }
                return result;
            } catch (JSONException e) {
                Log.e("VideoDownloadUtil", "parseStringToList failed. string: " + jsonStringHeadersList);
                Log.e("VideoDownloadUtil", e.getMessage(), e);
                return new ArrayList();
            }
        }
        return new ArrayList();
    }

    public static String md5(String string) {
        try {
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding. A null string throws a NullPointerException, which the catch below wraps
            // as an IllegalStateException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(string.getBytes());
            StringBuffer sb = new StringBuffer();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, which gives a 32-character string
                // for the 16-byte digest.
                sb.append(String.format("%02x", Byte.valueOf(b)));
            }
            return sb.toString();
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

    public static HashMap parseStringToMap(String jsonStringHeaderMap) {
        HashMap result = new HashMap();
        if (!TextUtils.isEmpty(jsonStringHeaderMap)) {
            try {
                JSONObject json = new JSONObject(jsonStringHeaderMap);
                Iterator<String> jsonKeysList = json.keys();
                while (jsonKeysList.hasNext()) {
                    String key = jsonKeysList.next();
                    // optString stores non-string values such as numbers in their text form, so
                    // every value in the map is a String.
                    result.put(key, json.optString(key));
                }
            } catch (JSONException exception) {
                // A parse error leaves the map empty, because the JSONObject constructor fails
                // before any key is copied.
                Log.e("VideoDownloadUtils", "parseFromString failed, exception = " + exception);
            }
        }
        return result;
    }
}
