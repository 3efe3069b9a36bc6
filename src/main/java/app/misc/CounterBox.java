/*
 * Holds one mutable public int count that code can update in place.
 */
package app.misc;

public final class CounterBox {
    public int count;
}
