/*
 * Holds a single static method whose body is empty.
 */
package compat.text;

public final class NoOpCompat
{
    public static void doNothing() {
    }
}
