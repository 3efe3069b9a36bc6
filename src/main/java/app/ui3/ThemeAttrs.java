/*
 * Holds fixed int arrays of resource identifiers grouped into ten named sets, from 1 value
 * (attrIdsE, attrIdsH) to 27 (attrIdsF). Each array lists its values in ascending order.
 */
package app.ui3;

public final class ThemeAttrs {

    public static final int[] attrIdsA = {2130968655, 2130968656, 2130970052};

    public static final int[] attrIdsB = {2130968657, 2130968658};

    public static final int[] attrIdsC = {2130969136, 2130969137, 2130969138, 2130969139, 2130969140};

    public static final int[] attrIdsD = {2130968857, 2130968858, 2130968859, 2130968860, 2130968861, 2130968862};

    public static final int[] attrIdsE = {2130969336};

    /**
     * Values here are read by position, so inserting or removing one shifts the index of every
     * value after it in these 27.
     */
    public static final int[] attrIdsF = {16842766, 2130968692, 2130968693, 2130968753, 2130969228, 2130969255,
            2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969321,
            2130969326, 2130969327, 2130969328, 2130969329, 2130969427, 2130969447, 2130969756, 2130970012,
            2130970055, 2130970107, 2130970118, 2130970140, 2130970515};

    public static final int[] attrIdsG = {2130969448, 2130969449, 2130969450, 2130969451};

    public static final int[] attrIdsH = {2130969904};

    public static final int[] attrIdsI = {2130968957, 2130968958, 2130968975, 2130968976};

    /**
     * Twelve values, running from 2130970309 to 2130970320 in steps of one.
     */
    public static final int[] attrIdsJ = {2130970309, 2130970310, 2130970311, 2130970312, 2130970313, 2130970314,
            2130970315, 2130970316, 2130970317, 2130970318, 2130970319, 2130970320};
}
