package l40;

import h40.VectorBase;

/**
 * Empty final VectorBase subclass with no members of its own.
 */
public final class SessionVector extends VectorBase {
}
