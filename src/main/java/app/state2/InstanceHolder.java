/*
 * Shares one InstanceHolder through a volatile static field, so writes are seen across threads.
 */
package app.state2;

public final class InstanceHolder {
    public static volatile InstanceHolder instance;
}
