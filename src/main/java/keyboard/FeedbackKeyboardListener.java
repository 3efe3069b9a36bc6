package keyboard;

import android.view.View;

import com.selsarel.main.ui.activity.VDFeedbackActivity;

import keyboardevent.KeyboardVisibilityListener;

/**
 * When the soft keyboard opens over the focused contact field, the form scrolls to its end so the
 * field stays in view.
 */
public final class FeedbackKeyboardListener implements KeyboardVisibilityListener {
    public final VDFeedbackActivity activity;

    public FeedbackKeyboardListener(VDFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVisibilityChanged(boolean isOpen) {
        if (isOpen && activity.contactEditText.isFocused()) {
            activity.scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }
}
