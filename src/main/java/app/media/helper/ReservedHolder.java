/*
 * Declares an empty final class with no fields or methods.
 */
package app.media.helper;

public final class ReservedHolder {
}
