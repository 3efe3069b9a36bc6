// Stand-in for com.jeffmony.downloader.utils.VideoDownloadUtils of jeffmony's VideoDownloader
// (JitPack only, not served here): the members the app calls. Header maps travel as JSON objects,
// referer lists as JSON arrays.
package com.jeffmony.downloader.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoDownloadUtils {

    /**
     * Whether a content type names an HLS playlist: application/vnd.apple.mpegurl,
     * application/x-mpegurl and their variants all contain "mpegurl".
     */
    public static boolean isM3U8Mimetype(String mimeType) {
        return mimeType != null && mimeType.toLowerCase().contains("mpegurl");
    }

    /**
     * A JSON object string as a mutable map; empty for null, empty or malformed text.
     */
    public static Map<String, String> parseStringToMap(String str) {
        Map<String, String> map = new HashMap<>();
        if (str == null || str.isEmpty()) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(str);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (JSONException ignored) {
            map.clear();
        }
        return map;
    }

    /**
     * A JSON array string as a mutable list; empty for null, empty or malformed text.
     */
    public static List<String> parseStringToList(String str) {
        List<String> list = new ArrayList<>();
        if (str == null || str.isEmpty()) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(str);
            for (int i = 0; i < array.length(); i++) {
                String value = array.optString(i);
                if (!value.isEmpty()) {
                    list.add(value);
                }
            }
        } catch (JSONException ignored) {
            list.clear();
        }
        return list;
    }

    /**
     * The map as a JSON object string; null for a null map.
     */
    public static String parseMapToString(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        return new JSONObject(map).toString();
    }

    /**
     * Lower-case hex MD5 of the text.
     */
    public static String computeMD5(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(string.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(string.hashCode());
        }
    }
}
