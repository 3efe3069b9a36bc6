/*
 * Gives typed reads on one JSON object, each going through the shared ConfigContext. Strings come
 * from context.getString. Booleans and durations feed that string to the ValueResolver parsers.
 * Nested arrays and objects come from context.findValue and are wrapped with the same context, so
 * reads at any depth use it.
 */
package app.condition;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

import app.logging.Logger2;

public final class ConfigObject {
    public final ConfigContext context;
    public static final Logger2 LOG = new Logger2("");
    public final JSONObject json;

    public ConfigObject(JSONObject jSONObject, ConfigContext configContext) {
        this.json = jSONObject;
        this.context = configContext;
    }

    public final String getString(String str) {
        return this.context.getString(this.json, str, null);
    }

    public final String getStringOr(String str, String str2) {
        return this.context.getString(this.json, str, str2);
    }

    public final boolean getBoolean(String str) {
        // A missing key gives a null string, which parseBoolean treats as blank and maps to false.
        return this.context.valueResolver.parseBoolean(this.context.getString(this.json, str, null), false);
    }

    public final boolean getBooleanOr(String str, boolean z) {
        return this.context.valueResolver.parseBoolean(this.context.getString(this.json, str, null), z);
    }

    public final ConfigArray getArray(String str) {
        Object value = this.context.findValue(str, this.json);
        JSONArray jSONArray = null;
        // A value of the wrong type, such as an object where an array is asked for, is treated
        // like a missing key and yields null.
        if (value instanceof JSONArray) {
            jSONArray = (JSONArray) value;
        }
        if (jSONArray == null) {
            return null;
        }
        return new ConfigArray(jSONArray, this.context);
    }

    public final ConfigObject getObject(String str) {
        Object value = this.context.findValue(str, this.json);
        JSONObject jSONObject = null;
        if (value instanceof JSONObject) {
            jSONObject = (JSONObject) value;
        }
        if (jSONObject == null) {
            return null;
        }
        return new ConfigObject(jSONObject, this.context);
    }

    public final long getTimeOr(long j, String str) {
        // The default comes first and the key second, matching parseDurationOr. A missing or
        // unparsable value returns j.
        return this.context.valueResolver.parseDurationOr(j, this.context.getString(this.json, str, null));
    }

    @Override
    @NonNull
    public final String toString() {
        return this.json.toString();
    }


}
