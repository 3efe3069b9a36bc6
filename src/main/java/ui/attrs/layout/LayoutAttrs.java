/*
 * Exposes a one-entry static int array of ids that any caller can modify.
 */
package ui.attrs.layout;

public final class LayoutAttrs {
    public static final int[] layoutIds = new int[]{
            2130970269,
    };

}
