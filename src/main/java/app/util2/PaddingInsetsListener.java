/*
 * Window insets listener that pads a view by the insets of one type on chosen sides, then passes
 * the remaining insets on. The first call stores the view's own padding in a view tag. Every later
 * call adds the current insets to that stored base, so repeated dispatches replace the inset
 * padding instead of stacking it.
 */
package app.util2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class PaddingInsetsListener implements OnApplyWindowInsetsListener {

    /**
     * A WindowInsetsCompat type mask, passed unchanged to getInsets.
     */
    public final int insetType;

    // Bit flags for the sides to pad: 1 left, 2 top, 4 right, 8 bottom
    public final int sides;

    public PaddingInsetsListener(int insetType, int sides) {
        this.insetType = insetType;
        this.sides = sides;
    }

    @Override
    @NonNull
    public WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat insets) {
        // Despite the variable name, these are the insets of whatever insetType holds.
        Insets statusBars = insets.getInsets(this.insetType);

        // Calculate left/top/right/bottom OFFSET/INSET against the current padding
        int leftInsetOffset = 0;
        int topInsetOffset = 0;
        int rightInsetOffset = 0;
        int bottomInsetOffset = 0;
        if ((sides & 1) != 0) {
            leftInsetOffset = statusBars.left;
        }
        if ((sides & 2) != 0) {
            topInsetOffset = statusBars.top;
        }
        if ((sides & 4) != 0) {
            rightInsetOffset = statusBars.right;
        }
        if ((sides & 8) != 0) {
            bottomInsetOffset = statusBars.bottom;
        }

        final int[] restorePaddings;

        // The tag keeps the view's original padding
        if (view.getTag(-1423042669) == null) {
            restorePaddings = new int[]{
                    view.getPaddingLeft(), // 0
                    view.getPaddingTop(), // 1
                    view.getPaddingRight(), // 2
                    view.getPaddingBottom(), // 3
            };
            view.setTag(-1423042669, restorePaddings);
        } else {
            // Retrieve from tag
            restorePaddings = (int[]) view.getTag(-1423042669);
        }
        // For example, sides 10 (top and bottom), insets top 24 and bottom 48, and an original
        // padding of 16 on each side give padding 16, 40, 16, 64.
        view.setPadding(
                restorePaddings[0] + leftInsetOffset,
                restorePaddings[1] + topInsetOffset,
                restorePaddings[2] + rightInsetOffset,
                restorePaddings[3] + bottomInsetOffset);

        // Returns the insets reduced by exactly the amounts applied as padding, so child views do
        // not pad for the same space again.
        return insets.inset(leftInsetOffset, topInsetOffset, rightInsetOffset, bottomInsetOffset);
    }
}
