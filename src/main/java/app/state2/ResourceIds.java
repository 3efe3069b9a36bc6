/*
 * Keeps two constant tables of integer identifiers as public static arrays shared by all callers:
 * twelve entries in themeIds and four in iconIds.
 */
package app.state2;

public final class ResourceIds {
    /**
     * Entries run in ascending order, each one greater than the one before.
     */
    public static final int[] themeIds = new int[]{
            0x7f04053e,
            0x7f04053f,
            0x7f040540,
            0x7f040541,
            0x7f040542,
            0x7f040543,
            0x7f040544,
            0x7f040545,
            0x7f040546,
            0x7f040547,
            0x7f040548,
            0x7f040549
    };

    public static final int[] iconIds = new int[]{
            0x7f04054e,
            0x7f04054f,
            0x7f040550,
            0x7f040551
    };
}
