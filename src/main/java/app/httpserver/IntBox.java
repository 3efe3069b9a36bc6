/*
 * Holds one mutable public int value that code can update in place.
 */
package app.httpserver;

public final class IntBox {
    public int value;
}
