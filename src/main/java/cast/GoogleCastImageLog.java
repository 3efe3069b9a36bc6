/*
 * Holds the shared logger that GoogleCastImageCallback writes image load results to.
 */
package cast;

import app.logging.Logger2;

public final class GoogleCastImageLog {
    public static final Logger2 LOG = new Logger2("GoogleCastImageController");
}
