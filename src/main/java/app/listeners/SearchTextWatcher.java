/*
 * Drives the search screen as the query text changes. Empty text hides the clear button and the
 * result list, and shows the stored history newest first if there is any. Non-empty text shows the
 * clear button and hides the history. In both cases the no-result view is hidden and the
 * activity's query field is updated. Only non-empty text triggers a presenter search.
 */
package app.listeners;

import android.content.Context;
import android.view.View;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;

import com.music.components.activities.MUSearchActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.music.list.SearchHistoryAdapter;
import com.music.presenters.MUSearchPresenter;

public final class SearchTextWatcher implements TextWatcher {
    public final MUSearchActivity activity;

    public SearchTextWatcher(MUSearchActivity mUSearchActivity) {
        this.activity = mUSearchActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (charSequence.length() == 0) {
            this.activity.clearQueryButton.setVisibility(View.GONE);
            this.activity.resultList.setVisibility(View.GONE);
            SharedPreferences sharedPreferences = this.activity.getSharedPreferences("music_config", Context.MODE_PRIVATE);
            // A missing preferences object or key yields null, which hides the history just as an
            // empty string does.
            String string = sharedPreferences == null ? null : sharedPreferences.getString("search_history", null);
            if (string == null || string.isEmpty()) {
                this.activity.historyContainer.setVisibility(View.GONE);
            } else {
                // History entries are stored joined by "|||", oldest first
                List asList = Arrays.asList(string.split("\\|\\|\\|"));
                // Arrays.asList returns a fixed-size list that still supports set, so the in-place
                // reverse works. For example, stored a|||b|||c displays as c, b, a.
                Collections.reverse(asList);
                MUSearchActivity mUSearchActivity = this.activity;
                SearchHistoryAdapter historyAdapter = mUSearchActivity.historyAdapter;
                // The adapter's list is replaced wholesale, and then a full refresh is requested.
                historyAdapter.history = asList;
                historyAdapter.notifyDataSetChanged();
                this.activity.historyContainer.setVisibility(View.VISIBLE);
            }
        } else {
            this.activity.clearQueryButton.setVisibility(View.VISIBLE);
            this.activity.historyContainer.setVisibility(View.GONE);
        }
        // Cleared on every change, so a no-result message from an earlier query does not stay
        // visible.
        this.activity.noResultView.setVisibility(View.GONE);
        MUSearchActivity mUSearchActivity2 = this.activity;
        // Set on every change, including to an empty string; SearchEditorActionListener reads this
        // field on done.
        mUSearchActivity2.query = charSequence.toString();
        if (charSequence.length() > 0) {
            ((MUSearchPresenter) this.activity.presenterHolder.getPresenter()).search(charSequence.toString());
        }
    }
}
