/*
 * Wraps a JSON description of a SKU and reads its group, type and active flag on demand; equality
 * and hashing delegate to the wrapped JSONObject.
 */
package app.billing;

import androidx.annotation.NonNull;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuInfo {
    public final JSONObject json;

    public SkuInfo(@NonNull JSONObject json) {
        this.json = json;
    }

    public final String getSkuGroup() {
        // optString gives an empty string when the key is missing.
        return this.json.optString("sku_group");
    }

    public final int getType() {
        String typeName = this.json.optString("type");
        // A missing or unrecognized "type" makes parseType throw IllegalArgumentException; only
        // "subs" and "iap" are accepted.
        return PurchaseType.parseType(typeName);
    }

    public final boolean isActive() {
        // optBoolean gives false when the key is missing or not a boolean.
        return this.json.optBoolean("is_active");
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SkuInfo skuInfo = (SkuInfo) o;
        return Objects.equals(this.json, skuInfo.json);
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(this.json);
    }

    @NonNull
    @Override
    public final String toString() {
        return this.json.toString();
    }

    /**
     * Writes values into a JSONObject; callers must assign json before calling put, and any
     * JSONException is rethrown as a RuntimeException.
     */
    public static final class JsonParamsBuilder {
        public JSONObject json;

        public final void putString(String name, String value) {
            try {
                this.json.put(name, value);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        public final void putBoolean(String name, boolean value) {
            try {
                this.json.put(name, value);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
