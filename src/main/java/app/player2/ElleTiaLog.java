/*
 * Holds one static Logger2 named ElleTiaProgressSink for shared use.
 */
package app.player2;

import app.logging.Logger2;

public final class ElleTiaLog {

    public static final Logger2 LOG = new Logger2("ElleTiaProgressSink");
}
