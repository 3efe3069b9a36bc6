/*
 * Holds the title and subtitle text colours a DialpadCellView applies to them.
 */
package app.ui.widget;

final public class CellTheme {
    public int titleColor;
    public int subtitleColor;
}
