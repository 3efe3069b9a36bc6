package com.welvelix.common.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.Set;

/**
 * ConfigProxy over the SharedPreferences file of the given name. Writes are applied at once
 * (commit), so the returned flag tells whether they reached the file.
 */
public class SharedPreferenceConfigProxy implements ConfigProxy {
    private final String mName;

    public SharedPreferenceConfigProxy(String name) {
        mName = name;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    @SuppressLint("SdCardPath")
    @Override
    public File getConfigFile(Context context) {
        return new File(new File(context.getApplicationInfo().dataDir, "shared_prefs"), mName + ".xml");
    }

    @Override
    public boolean doesKeyExist(Context context, String key) {
        return prefs(context).contains(key);
    }

    @Override
    public boolean remove(Context context, String key) {
        return prefs(context).edit().remove(key).commit();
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
        return prefs(context).edit().putStringSet(key, values).commit();
    }

    @Override
    public boolean setValue(Context context, String key, String value) {
        return prefs(context).edit().putString(key, value).commit();
    }

    @Override
    public int getValue(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    @Override
    public boolean setValue(Context context, String key, int value) {
        return prefs(context).edit().putInt(key, value).commit();
    }

    @Override
    public long getValue(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    @Override
    public boolean setValue(Context context, String key, long value) {
        return prefs(context).edit().putLong(key, value).commit();
    }

    @Override
    public float getValue(Context context, String key, float defaultValue) {
        return prefs(context).getFloat(key, defaultValue);
    }

    @Override
    public boolean setValue(Context context, String key, float value) {
        return prefs(context).edit().putFloat(key, value).commit();
    }

    /**
     * SharedPreferences has no double; the value is kept as the bits of a long.
     */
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
        return prefs(context).edit().putLong(key, Double.doubleToRawLongBits(value)).commit();
    }

    @Override
    public boolean getValue(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    @Override
    public boolean setValue(Context context, String key, boolean value) {
        return prefs(context).edit().putBoolean(key, value).commit();
    }

    @Override
    public void clearData(Context context) {
        prefs(context).edit().clear().commit();
    }

    @Override
    public void flush(Context context) {
        // Every write above is committed at once; nothing is left to write here.
    }
}
