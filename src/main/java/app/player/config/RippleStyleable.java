/*
 * Holds six public static int arrays of fixed values, and nothing in this class reads them; the
 * array references are final, but any code holding them can still change their elements.
 */
package app.player.config;

public final class RippleStyleable {
    public static final int[] playerAttrs = new int[]{2130968863, 2130968864, 2130969238, 2130970015, 2130970019, 2130970020, 2130970021, 2130970022, 2130970023};
    public static final int[] pipAttrs = new int[]{2130969760};
    public static final int[] castAttrs = new int[]{2130970215, 2130970253, 2130970443};
    public static final int[] controlAttrs = new int[]{2130968684, 2130969123, 2130970018, 2130970412, 2130970420, 2130970483};
    public static final int[] toolbarAttrs = new int[]{2130968786, 2130969123, 2130969241, 2130969433, 2130969930, 2130970055};
    public static final int[] sliderAttrs = new int[]{2130969183};
}
