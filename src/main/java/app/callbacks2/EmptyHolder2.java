/*
 * Declares an empty final class with no members of its own.
 */
package app.callbacks2;

public final class EmptyHolder2 {
}
