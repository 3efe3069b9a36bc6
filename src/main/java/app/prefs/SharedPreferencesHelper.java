/*
 * Reads and writes single values in one private SharedPreferences file named when the helper is
 * built. Every getter opens that file through the Context it is given and falls back to the
 * caller's default when the file object or the key is absent. Every put method and remove get an
 * editor from getEditor, change one key, call apply() and return true, or return false when no
 * editor comes back. No Context or editor is kept between calls.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

public final class SharedPreferencesHelper {
    /**
     * Name passed to getSharedPreferences on every call; helpers built with the same name read and
     * write the same file.
     */
    public final String fileName;

    public SharedPreferencesHelper(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Returns null only when getSharedPreferences gave null; the write methods treat that as
     * failure and return false.
     */
    public final SharedPreferences.Editor getEditor(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return null;
        } else {
            return sharedPreferences.edit();
        }
    }

    /**
     * Unlike the other getters, the default comes before the key. A key stored as another type
     * makes getInt throw ClassCastException instead of returning the default.
     */
    public final int getInt(Context context, int defaultValue, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return defaultValue;
        }
        return sharedPreferences.getInt(key, defaultValue);
    }

    public final float getFloat(Context context, String key, float defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return defaultValue;
        }
        return sharedPreferences.getFloat(key, defaultValue);
    }

    public final long getLong(Context context, String key, long defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return defaultValue;
        }
        return sharedPreferences.getLong(key, defaultValue);
    }

    /**
     * Can return null when the key is missing and defaultValue is null.
     */
    @Nullable
    public final String getString(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return defaultValue;
        }
        return sharedPreferences.getString(key, defaultValue);
    }

    public final boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return defaultValue;
        }
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public final boolean remove(Context context, String key) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            return false;
        }
        editor.remove(key);
        // apply() updates the in-memory values at once and writes to disk in the background, so
        // true here does not mean the disk write has finished.
        editor.apply();
        return true;
    }

    /**
     * Argument order is value then key, the reverse of the other put methods.
     */
    public final boolean putInt(Context context, int value, String key) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            return false;
        }
        editor.putInt(key, value);
        editor.apply();
        return true;
    }

    public final boolean putFloat(Context context, String key, float value) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            return false;
        }
        editor.putFloat(key, value);
        editor.apply();
        return true;
    }

    public final boolean putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            return false;
        }
        editor.putLong(key, value);
        editor.apply();
        return true;
    }

    public final boolean putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            return false;
        }
        // A null value removes the key, as SharedPreferences.Editor.putString defines.
        editor.putString(key, value);
        editor.apply();
        return true;
    }

    public final boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            return false;
        }
        editor.putBoolean(key, value);
        editor.apply();
        return true;
    }
}
