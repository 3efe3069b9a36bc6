package com.welvelix.common.preference;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.Set;

/**
 * ConfigProxy over the app's SharedPreferences file of the given name. Writes are applied
 * asynchronously; flush commits what is pending. Doubles are kept as the bits of a long.
 */
public class SharedPreferenceConfigProxy implements ConfigProxy {
    private final String mName;

    public SharedPreferenceConfigProxy(String name) {
        mName = name;
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    @Override
    public File getConfigFile(Context context) {
        return new File(context.getApplicationInfo().dataDir, "shared_prefs/" + mName + ".xml");
    }

    @Override
    public boolean doesKeyExist(Context context, String key) {
        return prefs(context).contains(key);
    }

    @Override
    public boolean remove(Context context, String key) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains(key)) {
            return false;
        }
        prefs.edit().remove(key).apply();
        return true;
    }

    @Nullable
    @Override
    public String getValue(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    @Override
    public Set<String> getStringSet(Context context, String key, Set<String> values) {
        return prefs(context).getStringSet(key, values);
    }

    @Override
    public boolean setStringSet(Context context, String key, Set<String> values) {
        prefs(context).edit().putStringSet(key, values).apply();
        return true;
    }

    @Override
    public boolean setValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
        return true;
    }

    @Override
    public int getValue(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    @Override
    public boolean setValue(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
        return true;
    }

    @Override
    public long getValue(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    @Override
    public boolean setValue(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
        return true;
    }

    @Override
    public float getValue(Context context, String key, float defaultValue) {
        return prefs(context).getFloat(key, defaultValue);
    }

    @Override
    public boolean setValue(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
        return true;
    }

    @Override
    public double getValue(Context context, String key, double defaultValue) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains(key)) {
            return defaultValue;
        }
        return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToRawLongBits(defaultValue)));
    }

    @Override
    public boolean setValue(Context context, String key, double value) {
        prefs(context).edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
        return true;
    }

    @Override
    public boolean getValue(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    @Override
    public boolean setValue(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
        return true;
    }

    @Override
    public void clearData(Context context) {
        prefs(context).edit().clear().apply();
    }

    @Override
    public void flush(Context context) {
        prefs(context).edit().commit();
    }
}
