/*
 * Small static helpers for null-tolerant collection emptiness and membership of a string in an
 * object array.
 */
package app.util2;

import java.util.Collection;
import java.util.Objects;

public final class CollectionUtils {

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return (collection == null) || collection.isEmpty();
    }

    /**
     * Uses Objects.equals, so a null target matches a null element; a null array throws.
     */
    public static boolean containsObject(String target, Object[] array) {
        int i = 0;
        for (; i < array.length; i++) {
            if (Objects.equals(array[i], target)) {
                break;
            }
        }
        if (i >= array.length) {
            i = -1;
        }
        return (i != -1);
    }

    public static final Object[] slots = new Object[73];

}
