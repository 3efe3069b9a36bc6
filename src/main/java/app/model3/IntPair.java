/*
 * Mutable holder for two int values with no behaviour.
 */
package app.model3;

public final class IntPair {
    public int first;
    public int second;
}
