/*
 * Each converter tries three cases in order. A value that already has the exact boxed type is
 * returned as is, any other Number is widened or narrowed, and a String is parsed. A failed parse,
 * like any other type, falls through to null.
 */
package com.welvelix.common.remoteconfig;

/**
 * Coerces a raw JSON value to a type the way org.json does: numbers convert between each other and
 * numeric strings parse. Returns null when the value is absent or cannot be converted.
 */
public class ThJSONConvert {

    public static String toString(Object value) {
        if (value instanceof String) {
            return (String) value;
        } else if (value != null) {
            // Any other non-null object, such as a number or a boolean, becomes its String.valueOf
            // text; for example, 3 gives "3".
            return String.valueOf(value);
        }
        return null;
    }

    public static Double toDouble(Object value) {
        if (value instanceof Double) {
            return (Double) value;
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value instanceof String) {
            try {
                return Double.valueOf((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    public static Long toLong(Object value) {
        if (value instanceof Long) {
            return (Long) value;
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        } else if (value instanceof String) {
            try {
                // Parsing as a double first accepts strings such as "12.9" or "1e3". The cast
                // truncates toward zero, so "-12.9" gives -12, and values outside the long range
                // clamp to its limits.
                return (long) Double.parseDouble((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    public static Integer toInteger(Object value) {
        if (value instanceof Integer) {
            return (Integer) value;
        } else if (value instanceof Number) {
            // Narrows through intValue; a Long keeps only its low 32 bits, so 4294967297L gives 1.
            return ((Number) value).intValue();
        } else if (value instanceof String) {
            try {
                return (int) Double.parseDouble((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }
}
