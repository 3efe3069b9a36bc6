/*
 * Holds one fixed array of nine attribute resource IDs, kept in this order for lookups by index.
 */
package app.resources;

public final class ResourceIds {

    public static final int[] styleableIds = {
            0x7f04015d,
            0x7f0405d8,
            0x7f0405d9,
            0x7f0405da,
            0x7f0405db,
            0x7f0405dc,
            0x7f0405dd,
            0x7f040682,
            0x7f040683
    };

}
