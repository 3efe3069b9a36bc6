/*
 * Exposes a five-entry static int array of ids that any caller can modify.
 */
package ui.attrs.theme;

public final class ThemeAttrs {
    public static final int[] themeIds = new int[]{
            16843071,
            16843072,
            2130969302,
            2130969303,
            2130969779,
    };
}
