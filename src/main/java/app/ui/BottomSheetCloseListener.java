/*
 * Click listener that hides the owning bottom sheet with its 200 ms animation, also fading out the
 * stored view rather than the clicked one.
 */
package app.ui;

import android.view.View;

public final class BottomSheetCloseListener implements View.OnClickListener {
    public final BaseBottomSheetView owner;
    public final View view;

    public BottomSheetCloseListener(BaseBottomSheetView owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        int i = BaseBottomSheetView.DEFAULT_STATE;
        owner.hide(this.view, true);
    }
}
