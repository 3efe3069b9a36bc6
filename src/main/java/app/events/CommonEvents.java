/*
 * Holds a single shared logger tagged "CommonEvents" for static use.
 */
package app.events;

import app.logging.Logger2;

public final class CommonEvents {

    public static final Logger2 logger = new Logger2("CommonEvents");
}
