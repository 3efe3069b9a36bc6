/*
 * Mutable box for one value of any type, read and replaced through a shared reference.
 */
package app.iptv.player;

public final class ValueHolder {
    public Object value;
}
