/*
 * Null-tolerant helpers for collections and arrays: an emptiness test, a linear membership search,
 * and unboxing of Long arrays and lists into long[] with null elements read as 0.
 */
package com.welvelix.common.util;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class ArrayUtils {
    private ArrayUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Linear scan using Objects.equals, so a null value matches a null element; a null array holds
     * nothing.
     */
    public static <T> boolean contains(T[] array, T value) {
        if (array == null) {
            return false;
        }
        for (T item : array) {
            if (Objects.equals(item, value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unboxes the array; a null element becomes 0.
     */
    public static long[] toPrimitives(Long[] array) {
        if (array == null) {
            return null;
        }
        long[] result = new long[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[i] == null ? 0 : array[i];
        }
        return result;
    }

    /**
     * A null list gives null, not an empty array; for example [3, null, 5] gives {3, 0, 5}.
     */
    public static long[] longListToArray(List<Long> list) {
        if (list == null) {
            return null;
        }
        long[] result = new long[list.size()];
        for (int i = 0; i < result.length; i++) {
            Long value = list.get(i);
            result[i] = value == null ? 0 : value;
        }
        return result;
    }
}
