/*
 * Focuses the search screen's input field and asks the input method to show the soft keyboard for
 * it. If no input manager is available, it does nothing more.
 */
package app.listeners;

import android.view.inputmethod.InputMethodManager;

import com.music.components.activities.MUSearchActivity;

public final class ShowSearchKeyboardRunnable implements Runnable {
    public final MUSearchActivity activity;

    public ShowSearchKeyboardRunnable(MUSearchActivity mUSearchActivity) {
        this.activity = mUSearchActivity;
    }

    @Override
    public final void run() {
        // Focus is requested first so that the input field is the view the keyboard is shown for.
        this.activity.searchInput.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) this.activity.getSystemService("input_method");
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(this.activity.searchInput, 1);
        }
    }
}
