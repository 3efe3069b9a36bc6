/*
 * Global-layout listener that detects the soft keyboard for a SlideDialogFragment by comparing the
 * root view's height with the bottom of the visible window frame. On each layout pass it expands
 * the dialog when the keyboard appears and expandOnKeyboard is set. It then reapplies the window
 * layout and repositions the content.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.welvelix.common.util.DensityUtils;

public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SlideDialogFragment owner;

    public KeyboardLayoutListener(SlideDialogFragment ownerInit) {
        owner = ownerInit;
    }

    @Override
    public void onGlobalLayout() {
        {
            // Once the binding is cleared or the fragment has no activity, a layout pass does
            // nothing.
            if (owner.binding == null || owner.getActivity() == null) {
                return;
            }
            Rect r = new Rect();
            owner.binding.rootView.getWindowVisibleDisplayFrame(r);
            int heightDiff = owner.binding.rootView.getRootView().getHeight() - r.bottom;
            int visibleThreshold = DensityUtils.dpToPx(120.0F);
            // If the threshold comes to 360 px, a 1,000 px gap counts as the keyboard and a 60 px
            // gap does not.
            boolean keyboardVisible = heightDiff > visibleThreshold;
            // Only expands; a hidden keyboard does not collapse the dialog here.
            if (keyboardVisible && owner.expandOnKeyboard) {
                owner.expand();
            }
            Dialog dialog = owner.getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    owner.applyWindowLayout(window);
                }
            }
            owner.updateContentPosition();
        }
    }
}
