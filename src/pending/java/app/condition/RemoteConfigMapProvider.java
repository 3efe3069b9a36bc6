/*
 * Turns a remote-config entry holding a JSON object into a map of its top-level fields with string
 * values, using RemoteConfigManager2 for readiness, test-key resolution and lookup. As a
 * ValueFactory it also supplies new empty insertion-ordered sets.
 */
package app.condition;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;

import org.json.JSONException;
import org.json.JSONObject;

import factory.ValueFactory;
import app.logging.Logger2;

public final class RemoteConfigMapProvider implements ValueFactory {
    /**
     * Returns null when the manager is not ready, the key is absent, the value is not valid JSON,
     * or the object has no fields.
     */
    public static HashMap getStringMap(String key) {
        JSONObject json = null;
        Logger2 logger = RemoteConfigManager2.logger;
        if (!RemoteConfigManager2.isReady()) {
            logger.info("Frc is not ready. Key:".concat(key));
        } else {
            key = RemoteConfigManager2.resolveKey(key);
            if (RemoteConfigManager2.hasKey(key)) {
                String jsonString = RemoteConfigManager2.remoteConfig.getString(key);
                try {
                    json = new JSONObject(jsonString);
                } catch (JSONException e) {
                    logger.error(null, e);
                }
            }
        }

        return json != null ? jsonToMap(json) : null;
    }

    private static HashMap jsonToMap(JSONObject json) {
        HashMap map = new HashMap();

        Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            // optString turns non-string values into text, so {"a":1} maps "a" to "1".
            String value = json.optString(key);
            map.put(key, value);
        }

        return map.size() > 0 ? map : null;
    }

    @Override
    public Object create() {
        // A new set on each call, so callers never share one.
        return new LinkedHashSet<>();
    }
}
