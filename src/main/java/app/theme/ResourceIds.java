/*
 * Two constant arrays, each holding two integer ids: primary and secondary.
 */
package app.theme;

public final class ResourceIds {
    public static final int[] primaryIds = {
            2130968657,
            2130968658};

    public static final int[] secondaryIds = {
            2130969199,
            2130969691};
}
