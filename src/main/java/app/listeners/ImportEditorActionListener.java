/*
 * Hides the soft keyboard for the import screen's search field when the IME reports the done
 * action. Other actions return false, so the default handling still applies.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.music.components.activities.ImportAudioActivity;

public final class ImportEditorActionListener implements TextView.OnEditorActionListener {
    public final ImportAudioActivity activity;

    public ImportEditorActionListener(ImportAudioActivity importAudioActivity) {
        this.activity = importAudioActivity;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // 6 is the IME "done" action
        if (actionId != 6) {
            return false;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) this.activity.getSystemService("input_method");
        if (inputMethodManager == null) {
            // Done is still reported as consumed even when no input manager is available.
            return true;
        }
        // The window token comes from the search field, so that field's window loses the keyboard;
        // flag 0 adds no hide conditions.
        inputMethodManager.hideSoftInputFromWindow(this.activity.searchInput.getWindowToken(), 0);
        return true;
    }
}
