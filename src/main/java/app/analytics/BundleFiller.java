/*
 * Stores each key and value passed to accept into the wrapped Bundle, converting the value type.
 * Integers stay ints, booleans become 1 or 0, floats and doubles become their string form, and
 * longs become ints only when they fit.
 */
package app.analytics;

import android.os.Bundle;

import java.util.function.BiConsumer;

public final class BundleFiller implements BiConsumer {

    public final Bundle bundle;

    public BundleFiller(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public final void accept(Object keyObj, Object valObj) {
        // A non-String key throws ClassCastException; values of other types, including null, are
        // skipped.
        String key = (String) keyObj;

        if (valObj instanceof Integer) {
            bundle.putInt(key, (Integer) valObj);
        } else if (valObj instanceof String) {
            bundle.putString(key, (String) valObj);
        } else if (valObj instanceof Boolean) {
            bundle.putInt(key, (Boolean) valObj ? 1 : 0);
        } else if (valObj instanceof Float) {
            bundle.putString(key, String.valueOf(valObj));
        } else if (valObj instanceof Double) {
            bundle.putString(key, String.valueOf(valObj));
        } else if (valObj instanceof Long) {
            // Longs within the int range are stored as int. 3000000000 is larger, so it is
            // stored as the string "3000000000".
            if (((Long) valObj) <= Integer.MAX_VALUE && ((Long) valObj) >= Integer.MIN_VALUE) {
                bundle.putInt(key, ((Long) valObj).intValue());
            } else {
                bundle.putString(key, String.valueOf(valObj));
            }
        }
    }
}
