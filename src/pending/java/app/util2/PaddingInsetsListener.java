package app.util2;

import android.view.View;

import q4.a2_2;
import q4.d0_2;

public final class PaddingInsetsListener implements d0_2 {

    public final int insetType;

    // Bit flags for the sides to pad: 1 left, 2 top, 4 right, 8 bottom
    public final int sides;

    public PaddingInsetsListener(int insetType, int sides) {
        this.insetType = insetType;
        this.sides = sides;
    }

    @Override
    public a2_2 d(View view, a2_2 insets) {
        a2_2.n_2 insetsImpl = insets.a;
        h4.e_2 statusBars = insetsImpl.g(this.insetType);

        // Calculate left/top/right/bottom OFFSET/INSET against the current padding
        int leftInsetOffset = 0;
        int topInsetOffset = 0;
        int rightInsetOffset = 0;
        int bottomInsetOffset = 0;
        if ((sides & 1) != 0) {
            leftInsetOffset = statusBars.a;
        }
        if ((sides & 2) != 0) {
            topInsetOffset = statusBars.b;
        }
        if ((sides & 4) != 0) {
            rightInsetOffset = statusBars.c;
        }
        if ((sides & 8) != 0) {
            bottomInsetOffset = statusBars.d_4;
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
        view.setPadding(
                restorePaddings[0] + leftInsetOffset,
                restorePaddings[1] + topInsetOffset,
                restorePaddings[2] + rightInsetOffset,
                restorePaddings[3] + bottomInsetOffset);

        return insetsImpl.n(leftInsetOffset, topInsetOffset, rightInsetOffset, bottomInsetOffset);
    }
}
