package com.welvelix.common.util;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 本类的作用是提供兼容版本的 {@link LinkedHashMap} 功能。部分方法在 Android API 35
 * 版本中提供新的实现，本类可对新 API 进行兼容。
 */
public class LinkedHashMapCompat {

    private LinkedHashMapCompat() {
    }

    /**
     * 添加新元素到 {@link LinkedHashMap} 的最后，类似于 List 的 push 行为。
     *
     * @param map   待操作的 {@link LinkedHashMap}。
     * @param key   新元素的键。
     * @param value 新元素的值。
     * @param <K>   键类型泛型。
     * @param <V>   值类型泛型。
     */
    public static <K, V> void putLast(@NonNull LinkedHashMap<K, V> map, K key, V value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            map.putLast(key, value);
        } else {
            // Removing the key first makes an existing key move to the end; a plain put would keep
            // its old position.
            map.remove(key);
            map.put(key, value);
        }
    }

    /**
     * 移除并返回 {@link LinkedHashMap} 的第一个元素，类似于 List 的 pop 行为。
     *
     * @param map 待操作的 {@link LinkedHashMap}。
     * @param <K> 键类型泛型。
     * @param <V> 值类型泛型。
     * @return 移除的元素。Map 为空时返回 null。
     */
    @Nullable
    public static <K, V> Map.Entry<K, V> pollFirstEntry(@NonNull LinkedHashMap<K, V> map) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return map.pollFirstEntry();
        } else {
            if (map.isEmpty()) return null;

            Iterator<Map.Entry<K, V>> iterator = map.entrySet().iterator();
            Map.Entry<K, V> firstEntry = null;
            if (iterator.hasNext()) {
                Map.Entry<K, V> entry = iterator.next();
                // A copy of the entry is made because the iterator's entry may not stay valid
                // after removal.
                firstEntry = new AbstractMap.SimpleEntry<>(entry.getKey(), entry.getValue());
                iterator.remove();
            }
            return firstEntry;
        }
    }

}
