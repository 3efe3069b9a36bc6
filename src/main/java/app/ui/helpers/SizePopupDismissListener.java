/*
 * When a SizeFilterPopup with an owner set is dismissed, resets the size spinner's arrows; the
 * owner's target must be a MediaSelectorHolder or the cast throws.
 */
package app.ui.helpers;

import android.widget.PopupWindow;

import app.ui2.MainResultCallback;

public final class SizePopupDismissListener implements PopupWindow.OnDismissListener {
    public final SizeFilterPopup popup;

    public SizePopupDismissListener(SizeFilterPopup popupWindow) {
        popup = popupWindow;
    }

    @Override
    public final void onDismiss() {
        MainResultCallback callback = popup.owner;
        if (callback != null) {
            ((MediaSelectorHolder) callback.target).selectorView.sizeSpinner.resetArrows();
        }
    }
}
