/*
 * On the IME done action, saves the search screen's current query to history and hides the
 * keyboard. A null or empty query is skipped, but done is still reported as consumed. Any other
 * action returns false.
 */
package app.listeners;

import android.view.KeyEvent;
import android.widget.TextView;

import com.music.components.activities.MUSearchActivity;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final MUSearchActivity activity;

    public SearchEditorActionListener(MUSearchActivity mUSearchActivity) {
        this.activity = mUSearchActivity;
    }

    @Override 
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        MUSearchActivity mUSearchActivity = this.activity;
        // 6 is the IME "done" action
        if (actionId != 6) {
            return false;
        }
        // Reads the activity's query field, which SearchTextWatcher keeps in step with the input,
        // rather than the TextView's own text.
        if (mUSearchActivity.query != null && !mUSearchActivity.query.isEmpty()) {
            MUSearchActivity.saveSearchHistory(mUSearchActivity, mUSearchActivity.query);
            mUSearchActivity.hideKeyboard();
        }
        return true;
    }
}
