/*
 * Holds a grid's row and column counts as plain mutable fields.
 */
package app.media;

public final class GridLayoutSize {
    public int rowCount;
    public int columnCount;
}
