/*
 * Small helpers for building a one-entry Bundle and for copying a Bundle's extras into a map of
 * plain values.
 */
package app.util2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public final class BundleUtils {

    /** A new bundle holding the one string extra. */
    public static Bundle of(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * Adds each non-null extra to the map: strings, ints, longs, floats, doubles and booleans keep
     * their type, and any other value is stored as its toString text; a null bundle leaves the map
     * unchanged, and keys already in the map are overwritten.
     */
    public static void bundleToMap(@NonNull Map<String, Object> map, @Nullable Bundle extras) {
        if (extras != null) {
            for (String key: extras.keySet()) {
                Object value = extras.get(key);
                if (value == null) {
                    continue;
                }
                if (value instanceof String || value instanceof Integer || value instanceof Long ||
                        value instanceof Float || value instanceof Double || value instanceof Boolean) {
                    map.put(key, value);
                } else {
                    map.put(key, value.toString());
                }
            }
        }
    }
}
