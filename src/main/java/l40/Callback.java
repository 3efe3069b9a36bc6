/*
 * A single callback type whose one method takes no arguments and returns nothing.
 */
package l40;

public interface Callback {
    void run();
}
