/*
 * A popup dismiss listener whose callback does nothing on close.
 */
package app.ui3;

import android.widget.PopupWindow;

public final class EmptyDismissListener implements PopupWindow.OnDismissListener {

    @Override
    public final void onDismiss() {
    }
}
