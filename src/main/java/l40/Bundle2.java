/*
 * Empty final Vector subclass; it adds nothing to Vector's behavior.
 */
package l40;

import java.util.Vector;

public final class Bundle2 extends Vector {
}
