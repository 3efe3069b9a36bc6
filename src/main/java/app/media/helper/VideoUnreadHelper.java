/*
 * Answers whether a media key is marked unread. The answer comes from a JSON array stored as a
 * string in the "video_state_config" preferences, parsed once into a shared cache guarded by a
 * lock.
 */
package app.media.helper;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import app.logging.Logger2;

public final class VideoUnreadHelper {
    public static JSONArray cachedJson = null;
    public static final Object lock = new Object();
    public static final Logger2 logger = new Logger2("VideoUnreadHelper");

    public static JSONArray getUnreadJson(Context context) {
        synchronized (lock) {
            if (cachedJson == null) {
                try {
                    SharedPreferences prefs = context.getSharedPreferences("video_state_config", Context.MODE_PRIVATE);
                    String jsonStr = null;
                    if (prefs != null) {
                        jsonStr = prefs.getString("video_unread_json_string", null);
                    }
                    // A missing string returns null without caching, so each later call reads
                    // preferences again until a value appears.
                    if (jsonStr == null) {
                        return null;
                    }
                    cachedJson = new JSONArray(jsonStr);
                } catch (JSONException e) {
                    logger.error(null, e);
                }
            }
            return cachedJson;
        }
    }

    /**
     * Whether this media key is listed as unread: the keys are in the "media" array of the first
     * object of the stored JSON.
     */
    public static boolean isMediaUnread(Context context, long mediaKey) {
        JSONArray unreadJson = getUnreadJson(context);
        if (unreadJson == null || unreadJson.optJSONObject(0) == null) {
            return false;
        }
        JSONArray media = unreadJson.optJSONObject(0).optJSONArray("media");
        if (media == null) {
            return false;
        }
        try {
            // An element that getLong can't read throws, which ends the scan with false even if a
            // later element matches.
            for (int index = 0; index < media.length(); index++) {
                if (media.getLong(index) == mediaKey) {
                    return true;
                }
            }
        } catch (JSONException e) {
            logger.error(null, e);
        }
        return false;
    }
}
