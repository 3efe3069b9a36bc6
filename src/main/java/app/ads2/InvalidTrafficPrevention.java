/*
 * Holds one shared named logger, plus a mutable count and label for each instance.
 */
package app.ads2;

import app.logging.Logger2;

public final class InvalidTrafficPrevention {
    public static final Logger2 logger = new Logger2("InvalidTrafficPrevention");

    public int count;
    public String label;
}
