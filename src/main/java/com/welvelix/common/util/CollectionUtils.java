package com.welvelix.common.util;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollectionUtils {

    /**
     * Keeps the first element for each key. The kept elements are collected in order and then
     * written back to the list, so a later duplicate that equals a kept element does not remove it.
     */
    public static <T> void removeDuplicates(@NonNull List<T> list, @NonNull GetKey<T> getKey) {
        Set<String> uniqueItems = new HashSet<>();
        List<T> temp = new ArrayList<>();
        for (T t : list) {
            if (!uniqueItems.contains(getKey.getKey(t))) {
                uniqueItems.add(getKey.getKey(t));
                temp.add(t);
            }
        }

        list.clear();
        list.addAll(temp);
    }

    /**
     * 删除 list 中与 toRemove 集合中有相同 key 的元素。
     *
     * @param list     要删除元素的集合。
     * @param toRemove 将要在 list 中删除的元素集合。
     * @param getKey   用来获取元素对应 key 的接口。
     * @param <T>      元素的类型。
     */
    public static <T> void removeDuplicates(@NonNull List<T> list,
                                            @NonNull List<T> toRemove,
                                            @NonNull GetKey<T> getKey) {
        if (toRemove.isEmpty()) {
            return;
        }

        // 将待删除元素的 key 放入 set 中方便查找。
        Set<String> uniqueItems = new HashSet<>();
        for (T t : toRemove) {
            uniqueItems.add(getKey.getKey(t));
        }

        // 删除 list 中与 toRemove 中有相同 key 的元素。
        list.removeIf(next -> uniqueItems.contains(getKey.getKey(next)));
    }


    public interface GetKey<T> {
        String getKey(T t);
    }

    /**
     * The check is linear in list for each element of list2, so the cost is O(n*m).
     */
    public static <T> boolean hasIntersection(List<String> list, List<T> list2, GetKey<T> getKey) {
        for (T t : list2) {
            if (list.contains(getKey.getKey(t))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Order matters: lists holding the same keys in a different order are reported as not the
     * same.
     */
    public static <T> boolean isSameList(List<T> list, List<T> list2, GetKey<T> getKey) {
        if (list == null && list2 == null) {
            return true;
        }
        if (list == null || list2 == null) {
            return false;
        }

        int size = list.size();
        if (size != list2.size()) {
            return false;
        }

        for (int i = 0; i < size; i++) {
            if (!getKey.getKey(list.get(i)).equals(getKey.getKey(list2.get(i)))) {
                return false;
            }
        }

        return true;
    }
}
