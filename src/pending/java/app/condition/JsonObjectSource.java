/*
 * Supplies ConditionProcessor with keys and arrays from a fixed JSONObject; getArray gives null
 * when the key is missing or its value isn't an array.
 */
package app.condition;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonObjectSource implements ConditionProcessor.ConfigSource {
    public final JSONObject json;

    public JsonObjectSource(JSONObject jSONObject) {
        this.json = jSONObject;
    }

    @Override
    public final boolean hasKey(String str) {
        return this.json.has(str);
    }

    @Override
    public final JSONArray getArray(String str) {
        return this.json.optJSONArray(str);
    }
}
