/*
 * Empty final class with no state, so an instance carries only its type.
 */
package app.media;

public final class EmptyState {
}
