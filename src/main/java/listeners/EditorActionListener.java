/*
 * Consumes only the done action of a feedback editor: it hides the soft keyboard through the input
 * method service using the field's window token, then clears the field's focus; other actions
 * return false and stay unhandled.
 */
package listeners;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.selsarel.main.ui.activity.VDFeedbackActivity;

/**
 * The "done" key of a feedback editor hides the soft keyboard.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final VDFeedbackActivity activity;

    public EditorActionListener(VDFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null for this service; then the keyboard is left as is and
        // only the focus is cleared.
        if (imm != null) {
            imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
        }
        textView.clearFocus();
        return true;
    }
}
