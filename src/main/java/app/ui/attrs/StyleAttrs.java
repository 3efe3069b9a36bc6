/*
 * Exposes one public int array of fourteen attribute ids, the last thirteen of them consecutive
 * integers, in a fixed order.
 */
package app.ui.attrs;

/** @noinspection SpellCheckingInspection*/
public final class StyleAttrs {
    public static final int[] attrIds = {
            16843037,
            2130970056,
            2130970057,
            2130970058,
            2130970059,
            2130970060,
            2130970061,
            2130970062,
            2130970063,
            2130970064,
            2130970065,
            2130970066,
            2130970067,
            2130970068
    };
}
