/*
 * Mutable holder of one public string field that starts as an empty string.
 */
package l40;

public final class ValueHolder {
    public String value = "";
}
