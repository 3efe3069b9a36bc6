/*
 * Turns configuration JSON into a Config. parseConfig copies the whitelist strings, the common
 * script content and URL, and the version tag. It then passes the m3u8_url_pattern object to
 * parsePatterns, which builds a map from each pattern key to a list of UrlPattern regex pairs.
 * Both methods are static and keep no state beyond the shared logger.
 */
package app.injection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.logging.Logger2;

public final class MediaDownloadConfigParser {

    public static final Logger2 logger = Logger2.forClass(MediaDownloadConfigParser.class);

    public static final class Config {
        public String[] whitelist;
        public String commonJsContent;
        public String commonJsUrl;
        /**
         * A raw map from pattern key to an ArrayList of UrlPattern, which stays null when the JSON
         * has no m3u8_url_pattern object.
         */
        public HashMap m3u8UrlPatterns;
        public String versionTag;
    }

    public static final class UrlPattern {
        public String m3u8UrlRegexp;
        public String referrerUrlRegexp;
    }

    public static final class UrlRule {
        public boolean enabled;
        public String value;
    }

    public static final class EntryList {
        public DetectEntry[] entries;
    }

    public static final class DetectEntry {
        public String url;
        public String host;
        public String id;
    }

    public static final class ScriptItem {
        public String script;
        public boolean enabled;
    }

    public static Config parseConfig(String jsonText) {
        try {
            JSONObject json = new JSONObject(jsonText);
            JSONArray whitelistArray = json.optJSONArray("whitelist");
            ArrayList whitelist = new ArrayList();
            // A missing or empty whitelist yields an empty array, never null.
            if (whitelistArray != null && whitelistArray.length() > 0) {
                for (int i = 0; i < whitelistArray.length(); i++) {
                    whitelist.add(whitelistArray.getString(i));
                }
            }
            Config config = new Config();
            config.whitelist = (String[]) whitelist.toArray(new String[0]);
            // optString gives an empty string for an absent key, so these three fields are never
            // null after a successful parse.
            config.commonJsContent = json.optString("common_js_content");
            config.commonJsUrl = json.optString("common_js_url");
            config.versionTag = json.optString("version_tag");
            JSONObject patternsJson = json.optJSONObject("m3u8_url_pattern");
            if (patternsJson != null) {
                config.m3u8UrlPatterns = parsePatterns(patternsJson);
            }
            return config;
        } catch (JSONException | NullPointerException e) {
            logger.error(null, e);
            return null;
        }
    }

    public static HashMap parsePatterns(JSONObject json) {
        HashMap patterns = new HashMap();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            ArrayList list = new ArrayList();
            String keyId = keys.next();
            JSONArray array = json.optJSONArray(keyId);
            // Keys whose value is not an array are left out of the map entirely.
            if (array == null) {
                continue;
            }
            for (int i = 0; i < array.length(); i++) {
                UrlPattern urlPattern = new UrlPattern();
                JSONObject item = array.optJSONObject(i);
                // Non-object items are skipped. For example, {"k":[{"m3u8_url_regexp":"a"},5]}
                // maps k to one pattern with m3u8 regexp "a" and an empty referrer regexp.
                if (item != null) {
                    urlPattern.m3u8UrlRegexp = item.optString("m3u8_url_regexp");
                    urlPattern.referrerUrlRegexp = item.optString("referrer_url_regexp");
                    list.add(urlPattern);
                }
            }
            patterns.put(keyId, list);
        }
        return patterns;
    }
}
