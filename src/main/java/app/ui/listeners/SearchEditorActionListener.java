/*
 * Handles the keyboard's editor action on the search screen. Only action id 6 is consumed. For it,
 * a non-empty current keyword is saved to the vault or normal search history and the keyboard is
 * hidden. Other ids return false.
 */
package app.ui.listeners;

import android.view.KeyEvent;
import android.widget.TextView;

import com.selsarel.main.ui.activity.SearchActivity;

import app.logging.Logger2;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    public final SearchActivity activity;

    public SearchEditorActionListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        SearchActivity activity = this.activity;
        if (actionId != 6) {
            Logger2 logger = SearchActivity.LOG;
            activity.getClass();
            return false;
        }
        String keyword = activity.currentKeyword;
        if (keyword != null && !keyword.isEmpty()) {
            SearchActivity.saveSearchHistory(
                    activity,
                    activity.currentKeyword,
                    activity.isInVault);
            activity.hideKeyboard();
        }
        // True is returned for action 6 even when the keyword is empty, so that action is consumed
        // either way.
        return true;
    }
}
