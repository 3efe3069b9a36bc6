/*
 * Wraps a JSON array with the shared ConfigContext so that its elements resolve the same way as
 * top-level values. getObject returns null for an element that isn't an object. getString passes
 * optString's text, which is empty for a missing index, through replacePlaceholders with an empty
 * default.
 */
package app.condition;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigArray {
    public final JSONArray array;
    public final ConfigContext context;

    public ConfigArray(JSONArray jSONArray, ConfigContext configContext) {
        this.array = jSONArray;
        this.context = configContext;
    }

    public final ConfigObject getObject(int i) {
        JSONObject optJSONObject = this.array.optJSONObject(i);
        if (optJSONObject == null) {
            return null;
        }
        return new ConfigObject(optJSONObject, this.context);
    }

    public final String getString(int i) {
        String optString = this.array.optString(i);
        return this.context.valueResolver.replacePlaceholders(optString, "");
    }

    @Override
    @NonNull
    public final String toString() {
        return this.array.toString();
    }
}
