/*
 * Holds one constant, defaultValue, which the static initializer sets to zero.
 */
package app.ui3;

import app.logging.Logger2;

public final class Defaults {
    public static final int defaultValue;
    static {
        String k = Logger2.xorKey;
        defaultValue = 0;
    }
}
