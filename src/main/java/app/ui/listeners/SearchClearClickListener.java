/*
 * Clear button for SearchActivity. It empties the search field, then 100 ms later runs
 * DelayedViewSetupRunnable with the activity and code 1.
 */
package app.ui.listeners;

import android.view.View;

import com.selsarel.main.ui.activity.SearchActivity;
import com.welvelix.thcommon_newsui.ui.activity.DelayedViewSetupRunnable;

public final class SearchClearClickListener implements View.OnClickListener {
    public final SearchActivity activity;

    public SearchClearClickListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SearchActivity searchActivity = this.activity;
        searchActivity.searchEditText.setText("");
        // Posting on the edit text means the runnable runs on the view's thread after the cleared
        // text is in place.
        searchActivity.searchEditText.postDelayed(new DelayedViewSetupRunnable(searchActivity, 1), 100L);
    }
}
