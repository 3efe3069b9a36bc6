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

    /**
     * Parses the stored JSON once under lock and caches it. It returns null when nothing is
     * stored. A parse failure is logged, leaves the cache null and returns null, so the next call
     * parses again.
     */
    public static JSONArray getUnreadJson(Context context) {
        synchronized (lock) {
            if (cachedJson == null) {
                try {
                    SharedPreferences prefs = context.getSharedPreferences("video_state_config", 0);
                    String jsonStr = null;
                    if (prefs != null) {
                        jsonStr = prefs.getString("video_unread_json_string", null);
                    }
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
}
