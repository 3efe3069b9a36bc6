package newsdialog;

import android.view.View;

import h4.e_2;
import q4.a2_2;
import q4.d0_2;

import app.ui.binding.FrameContainerBinding;

/**
 * Keeps the menu container clear of the bottom system inset.
 */
public final class BottomInsetsListener implements d0_2 {
    public final ShareDialogFragment dialog;
    public final FrameContainerBinding binding;

    public BottomInsetsListener(ShareDialogFragment shareDialogFragment, FrameContainerBinding frameContainerBinding) {
        this.dialog = shareDialogFragment;
        this.binding = frameContainerBinding;
    }

    @Override
    public final a2_2 d(View view, a2_2 insets) {
        // Pads the menu container by the bottom inset of type mask 519.
        e_2 bottomInsets = insets.a.g(519);
        FrameContainerBinding frameContainerBinding = this.binding;
        View container = frameContainerBinding.listContainer;
        int paddingLeft = container.getPaddingLeft();
        View sameContainer = frameContainerBinding.listContainer;
        int paddingTop = sameContainer.getPaddingTop();
        int paddingRight = sameContainer.getPaddingRight();
        ShareDialogFragment shareDialogFragment = this.dialog;
        // Starts from the padding captured at creation, so repeated inset dispatches do not add
        // up. With a base of 24 and an inset of 48 the padding is 72, and stays 72 the next time.
        container.setPadding(paddingLeft, paddingTop, paddingRight, shareDialogFragment.paddingBottom + bottomInsets.d_4);
        // Insets are returned unconsumed so child views still receive them.
        return insets;
    }
}
