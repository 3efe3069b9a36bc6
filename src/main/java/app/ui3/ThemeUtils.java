/*
 * Resolves a theme attribute to the resource it references, or returns the caller's fallback.
 */
package app.ui3;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeUtils  {

	public static int resolveThemeAttr(int resId, Context context, int fallback) {
		TypedValue tv = new TypedValue();
		// Fails over when the attribute is absent or holds a plain value with no resource id.
		if (context.getTheme().resolveAttribute(resId, tv, true) && tv.resourceId != 0)
			return tv.resourceId;

		return fallback;
	}
}
