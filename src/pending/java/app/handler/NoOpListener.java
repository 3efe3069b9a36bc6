package app.handler;

import hooks.Hook;

/**
 * Implements Hook and adds nothing of its own.
 */
public final class NoOpListener implements Hook {
}
