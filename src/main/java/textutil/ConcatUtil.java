package textutil;

/**
 * Joins two strings, writing "null" for a null part.
 */
public final class ConcatUtil {
    public static String concat(String first, String second) {
        return first + second;
    }
}
