/*
 * Handles a tap on a search history keyword. It fills the search box with the keyword, puts the
 * caret at its end, hides the keyboard and saves the keyword with the activity's vault flag.
 */
package app.download.list;

import android.view.View;

import com.selsarel.main.ui.activity.SearchActivity;

public final class SearchHistoryClickListener implements View.OnClickListener {
    public final SearchHistoryAdapter adapter;
    public final String keyword;

    public SearchHistoryClickListener(final SearchHistoryAdapter adapter, final String keyword) {
        this.adapter = adapter;
        this.keyword = keyword;
    }

    @Override
    public final void onClick(final View v) {
        SearchActivity searchActivity = adapter.searchActivity;
        // No activity on the adapter means the tap does nothing.
        if (searchActivity != null) {
            searchActivity.searchEditText.setText(keyword);
            // Selecting at length() puts the caret after the last character of the keyword.
            searchActivity.searchEditText.setSelection(keyword.length());
            searchActivity.hideKeyboard();
            SearchActivity.saveSearchHistory(searchActivity, keyword, searchActivity.isInVault);
        }
    }
}
