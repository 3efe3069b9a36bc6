/*
 * Exposes a fixed array of thirteen integer attribute ids, listed in ascending order.
 */
package app.resources2;

public final class AttrIds {
	public static final int[] attrIds = {
			16843071,
			16843072,
			2130968793,
			2130968794,
			2130968795,
			2130968797,
			2130968798,
			2130968799,
			2130969104,
			2130969105,
			2130969107,
			2130969108,
			2130969110
	};
}
