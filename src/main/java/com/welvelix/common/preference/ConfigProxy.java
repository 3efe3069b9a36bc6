package com.welvelix.common.preference;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.Set;

/**
 * @desc: 配置读取的代理接口
 */
public interface ConfigProxy {

    /**
     * 存放配置文件的路径
     *
     * @param context the {@link Context}.
     * @return the configure file.
     */
    @SuppressLint("SdCardPath")
    File getConfigFile(Context context);

    /**
     * 判断Key是否存在
     *
     * @param context the {@link Context}.
     * @param key     the key.
     * @return if Key exists.
     */
    boolean doesKeyExist(Context context, String key);

    /**
     * 移除Key-Value
     *
     * @param context the {@link Context}.
     * @param key     the key.
     * @return true if key was found.
     */
    boolean remove(Context context, String key);

    /**
     * 获取String类型值
     *
     * @param context      the {@link Context}.
     * @param key          the key.
     * @param defaultValue the default value will be used when the key does not exists.
     * @return the String value.
     */
    @Nullable
    String getValue(Context context, String key, String defaultValue);

    /**
     * 获取String集合类型值
     *
     * @param context the {@link Context}.
     * @param key     the key.
     * @param values  the default value will be used when the key does not exists.
     * @return the Collections values.
     */
    Set<String> getStringSet(Context context, String key, Set<String> values);

    /**
     * 保存String集合类型值
     *
     * @param context the {@link Context}.
     * @param key     the key.
     * @param values  the values will be saved.
     * @return true if success.
     */
    boolean setStringSet(Context context, String key, Set<String> values);

    /**
     * 保存String类型值
     *
     * @param context the {@link Context}.
     * @param key     the key.
     * @param value   the value will be saved.
     * @return true if success.
     */
    boolean setValue(Context context, String key, String value);

    /**
     * 获取Integer类型值
     *
     * @param context      the {@link Context}.
     * @param key          the key.
     * @param defaultValue the default value will be used when the key does not exists.
     * @return the Integer value.
     */
    int getValue(Context context, String key, int defaultValue);

    /**
     * 保存Integer类型值
     *
     * @param context the {@link Context}.
     * @param key     the key.
     * @param value   the value will be saved.
     * @return true if success.
     */
    boolean setValue(Context context, String key, int value);

    /**
     * 获取Long类型值
     *
     * @param context      the {@link Context}.
     * @param key          the key.
     * @param defaultValue the default value will be used when the key does not exists.
     * @return the Long value.
     */
    long getValue(Context context, String key, long defaultValue);

    /**
     * 保存Long类型值
     *
     * @param context the {@link Context}.
     * @param key     the key.
     * @param value   the value will be saved.
     * @return true if success.
     */
    boolean setValue(Context context, String key, long value);

    /**
     * 获取Float类型值
     *
     * @param context      the {@link Context}.
     * @param key          the key.
     * @param defaultValue the default value will be used when the key does not exists.
     * @return the Float value.
     */
    float getValue(Context context, String key, float defaultValue);

    /**
     * 保存Float类型值
     *
     * @param context the {@link Context}.
     * @param key     the key.
     * @param value   the value will be saved.
     * @return true if success.
     */
    boolean setValue(Context context, String key, float value);

    /**
     * 获取Double类型值
     *
     * @param context      the {@link Context}.
     * @param key          the key.
     * @param defaultValue the default value will be used when the key does not exists.
     * @return the Double value.
     */
    double getValue(Context context, String key, double defaultValue);

    /**
     * 保存Double类型值
     *
     * @param context the {@link Context}.
     * @param key     the key.
     * @param value   the value will be saved.
     * @return true if success.
     */
    boolean setValue(Context context, String key, double value);

    /**
     * 获取Boolean类型值
     *
     * @param context      the {@link Context}.
     * @param key          the key.
     * @param defaultValue the default value will be used when the key does not exists.
     * @return the Boolean value.
     */
    boolean getValue(Context context, String key, boolean defaultValue);

    /**
     * 保存Boolean类型值
     *
     * @param context the {@link Context}.
     * @param key     the key.
     * @param value   the value will be saved.
     * @return true if success.
     */
    boolean setValue(Context context, String key, boolean value);

    /**
     * 清空存储的数据
     *
     * @param context the {@link Context}.
     */
    void clearData(Context context);

    /**
     * 直接同步
     *
     * @param context the {@link Context}.
     */
    void flush(Context context);
}
