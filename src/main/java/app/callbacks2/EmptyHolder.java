/*
 * Declares a final class with no fields, methods or behavior.
 */
package app.callbacks2;

public final class EmptyHolder {

}
