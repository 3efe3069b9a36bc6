/*
 * Dismiss listener whose onDismiss only reads SecurityQuestionView.DEFAULT_CODE into a local and
 * changes no state.
 */
package app.ui.helpers;

import android.widget.PopupWindow;

import com.selsarel.main.ui.view.SecurityQuestionView;

public final class SecurityQuestionDismissListener implements PopupWindow.OnDismissListener {
    @Override
    public final void onDismiss() {
        int code = SecurityQuestionView.DEFAULT_CODE;
    }
}
