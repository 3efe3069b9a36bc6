/*
 * Wraps one key and string value in a new ContentValues; the private constructor leaves only the
 * static helper.
 */
package util;

import android.content.ContentValues;

/**
 * One-column ContentValues for single-field updates.
 */
public final class ContentValuesUtil {
    private ContentValuesUtil() {
    }

    public static ContentValues of(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        return values;
    }
}
