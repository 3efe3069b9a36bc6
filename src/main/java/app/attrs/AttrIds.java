package app.attrs;

/**
 * Attribute array holding a single framework attribute id.
 */
public final class AttrIds {
    /**
     * Single entry; index 0 holds the framework attribute id.
     */
    public static final int[] ATTRS = new int[]{16842948};
}
