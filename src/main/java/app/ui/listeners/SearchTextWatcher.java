/*
 * Updates the search screen on every text change. Empty text hides the clear button and the
 * results, and shows the saved history for the vault or normal search instead. Any text hides the
 * history and asks the presenter to filter vault files or to search other files. The typed text is
 * always stored as the activity's currentKeyword, which SearchEditorActionListener later saves.
 */
package app.ui.listeners;

import android.view.View;

import android.text.Editable;
import android.text.TextWatcher;

import com.selsarel.main.ui.activity.SearchActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.media.helper.AnalyticsTracker;
import app.mvp.PresenterHolder;
import contract.SearchPresenter;

public final class SearchTextWatcher implements TextWatcher {

    public final SearchActivity activity;

    public SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int before, int count) {
        SearchActivity activity = this.activity;
        PresenterHolder<SearchPresenter> presenterHolder = activity.presenterHolder;
        if (charSequence.length() == 0) {
            activity.closeButton.setVisibility(View.GONE);
            activity.resultRecyclerView.setVisibility(View.GONE);
            String string = activity.isInVault
                    ? AnalyticsTracker.PreferenceManager.getString(
                    activity,
                    "vault_search_history",
                    null)
                    : AnalyticsTracker.PreferenceManager.getString(
                    activity,
                    "search_history",
                    null);
            // A missing or empty history string hides the recent-searches container.
            if (string != null && !string.isEmpty()) {
                // History is stored oldest first, joined by "|||"; show newest first.
                List elementsList = Arrays.asList(string.split("\\|\\|\\|"));
                // Arrays.asList is backed by the split array, so reversing it in place works. For
                // example, "a|||b|||c" splits to [a, b, c] and reaches the adapter as [c, b, a].
                Collections.reverse(elementsList);
                activity.historyAdapter.items = elementsList;
                activity.historyAdapter.notifyDataSetChanged();
                activity.recentSearchesContainer.setVisibility(View.VISIBLE);
            } else {
                activity.recentSearchesContainer.setVisibility(View.GONE);
            }
        } else {
            activity.closeButton.setVisibility(View.VISIBLE);
            activity.recentSearchesContainer.setVisibility(View.GONE);
        }
        // The no-result message is hidden on every change, whether the text is empty or not.
        activity.noResultText.setVisibility(View.GONE);
        activity.currentKeyword = charSequence.toString();
        // No presenter call is made for empty text, so clearing the box leaves the history view
        // showing.
        if (charSequence.length() > 0) {
            SearchPresenter presenter = presenterHolder.getPresenter();
            if (activity.isInVault) {
                presenter.filterFiles(charSequence.toString());
            } else {
                presenter.searchFiles(charSequence.toString());
            }
        }
    }
}
