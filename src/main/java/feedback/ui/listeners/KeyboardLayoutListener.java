/*
 * Layout-change listener for the advanced feedback activity. When the layout's bottom edge moves
 * up while the contact field has focus, it scrolls the scroll view to the bottom.
 */
package feedback.ui.listeners;

import android.view.View;

import com.welvelix.feedback.ui.activity.AdvancedFeedbackActivity;

import app.logging.Logger2;

public final class KeyboardLayoutListener implements View.OnLayoutChangeListener {
    public final AdvancedFeedbackActivity activity;

    public KeyboardLayoutListener(AdvancedFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        AdvancedFeedbackActivity advancedFeedbackActivity = this.activity;
        // The layout got shorter, so keep the focused contact field in view.
        if (bottom < oldBottom) {
            // A shrink while another field has focus, and any growth or unchanged bottom, cause no
            // scrolling.
            if (advancedFeedbackActivity.contactEditText.isFocused()) {
                advancedFeedbackActivity.scrollView.fullScroll(View.FOCUS_DOWN);
            }
            return;
        }
        Logger2 logger = AdvancedFeedbackActivity.LOG;
        advancedFeedbackActivity.getClass();
    }
}
