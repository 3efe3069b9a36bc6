package app.ui.helpers;

import android.widget.PopupWindow;

/**
 * listener stays null until the caller assigns it; dismissing then notifies nobody.
 */
public final class SortPopupDismissListener implements PopupWindow.OnDismissListener {
    public final SortPopup popup;

    public SortPopupDismissListener(SortPopup sortPopup) {
        popup = sortPopup;
    }

    @Override
    public final void onDismiss() {
        SortSelectListener listener = popup.listener;
        if (listener != null) {
            // A dismissed popup turns the spinner arrows back down, as a selection does.
            listener.host.selectorView.sizeSpinner.resetArrows();
        }
    }
}
