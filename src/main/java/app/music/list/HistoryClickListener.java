package app.music.list;

import android.view.View;

import com.music.components.activities.MUSearchActivity;

import app.listeners.MUSearchActivityHolder;

/**
 * Tapping a history entry fills the search box with it and runs the search immediately.
 */
public final class HistoryClickListener implements View.OnClickListener {
    public final SearchHistoryAdapter owner;
    public final String query;

    public HistoryClickListener(SearchHistoryAdapter owner, String query) {
        this.owner = owner;
        this.query = query;
    }

    @Override
    public final void onClick(View view) {
        MUSearchActivityHolder holder = this.owner.listener;
        if (holder != null) {
            MUSearchActivity activity = holder.activity;
            activity.searchInput.setText(this.query);
            // The cursor goes after the last character so the user can keep typing.
            activity.searchInput.setSelection(this.query.length());
            activity.searchInput.clearFocus();
            // setText above already ran the search through the text watcher; as with the IME done
            // action, the query is saved to history and the keyboard hidden.
            MUSearchActivity.saveSearchHistory(activity, this.query);
            activity.hideKeyboard();
        }
    }
}
