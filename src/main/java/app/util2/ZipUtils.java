/*
 * Holds only a logger tagged "ZipUtils" and declares no methods.
 */
package app.util2;

import app.logging.Logger2;

public final class ZipUtils {

    public static final Logger2 logger = new Logger2("ZipUtils");
}
