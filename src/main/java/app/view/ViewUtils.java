/*
 * Static view helpers: a recursive check for whether any view group in a subtree is running a
 * layout transition, and one shared match-parent margin params object with zero margins.
 */
package app.view;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public final class ViewUtils {

    /**
     * Depth-first search that returns true at the first group whose LayoutTransition reports a
     * change. A plain non-group view returns false.
     */
    public static boolean isLayoutChanging(@NonNull View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            LayoutTransition layoutTransition = viewGroup.getLayoutTransition();
            if (layoutTransition != null && layoutTransition.isChangingLayout()) {
                return true;
            }
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (isLayoutChanging(viewGroup.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @NonNull
    public static final ViewGroup.MarginLayoutParams fullSizeMargins;

    static {
        // -1 is MATCH_PARENT, so the params fill the parent in both directions.
        ViewGroup.MarginLayoutParams marginLayoutParams =
            new ViewGroup.MarginLayoutParams(-1, -1);
        fullSizeMargins = marginLayoutParams;
        marginLayoutParams.setMargins(0, 0, 0, 0);
    }

}
