/*
 * When the title bar's menu popup closes, detaches its header view and tells the listener's
 * presenter that the popup is gone.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.welvelix.common.ui.view.TitleBar;

import app.music.ui.TitleBarListener;

public final class TitleBarMenuDismissListener implements PopupWindow.OnDismissListener {
    public final TitleBar titleBar;

    public TitleBarMenuDismissListener(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public final void onDismiss() {
        View view = titleBar.popupHeaderView;
        if (view != null) {
            // Removing the header from its parent lets the next popup add it again, since addView
            // rejects a view that already has a parent.
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(titleBar.popupHeaderView);
            }
        }
        TitleBarListener titleBarListener = titleBar.titleBarListener;
        if (titleBarListener != null) {
            titleBarListener.presenter.onMenuPopupDismissed();
        }
    }
}
