package app.handler;

/**
 * Marker the push manager must have set before it starts; it adds nothing of its own.
 */
public final class NoOpListener {
}
