/*
 * Keeps the share dialog's menu container clear of the bottom inset by adding that inset to the
 * container's base bottom padding, which ShareDialogFragment records when it builds the view.
 */
package newsdialog;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import app.ui.binding.FrameContainerBinding;

public final class BottomInsetsListener implements OnApplyWindowInsetsListener {
    public final ShareDialogFragment dialog;
    public final FrameContainerBinding binding;

    public BottomInsetsListener(ShareDialogFragment shareDialogFragment, FrameContainerBinding frameContainerBinding) {
        this.dialog = shareDialogFragment;
        this.binding = frameContainerBinding;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Pads the menu container by the bottom inset of type mask 519.
        Insets bottomInsets = insets.getInsets(519);
        FrameContainerBinding frameContainerBinding = this.binding;
        View container = frameContainerBinding.llListContainer;
        int paddingLeft = container.getPaddingLeft();
        View sameContainer = frameContainerBinding.llListContainer;
        int paddingTop = sameContainer.getPaddingTop();
        int paddingRight = sameContainer.getPaddingRight();
        ShareDialogFragment shareDialogFragment = this.dialog;
        // Adding to the stored base rather than to the current padding keeps repeated inset passes
        // from stacking: base 16 and inset 48 give 64 on every pass. Left, top and right padding
        // are kept as they are.
        container.setPadding(paddingLeft, paddingTop, paddingRight, shareDialogFragment.paddingBottom + bottomInsets.bottom);
        return insets;
    }
}
