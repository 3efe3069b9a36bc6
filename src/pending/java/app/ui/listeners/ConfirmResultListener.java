/*
 * Handles the confirmation dialog's result in SearchActivity. When confirmed, it records the
 * model's title as the pending search title and asks the presenter to delete that title from
 * search history.
 */
package app.ui.listeners;

import android.os.Bundle;

import com.selsarel.main.model.BottomMenuDataModel;
import com.selsarel.main.ui.activity.SearchActivity;

import java.util.ArrayList;

import androidx.fragment.app.FragmentResultListener;
import app.logging.Logger2;

public final class ConfirmResultListener implements FragmentResultListener {

    public final SearchActivity activity;
    public final BottomMenuDataModel model;

    public ConfirmResultListener(SearchActivity searchActivity, BottomMenuDataModel bottomMenuDataModel) {
        this.activity = searchActivity;
        this.model = bottomMenuDataModel;
    }

    @Override
    public final void onFragmentResult(String str, Bundle bundle) {
        Logger2 logger = SearchActivity.logger;
        // A missing key reads as false, so history is left alone unless the result says confirmed.
        if (bundle.getBoolean("bundle_key_confirmed", false)) {
            ArrayList arrayList = new ArrayList();
            String title = this.model.title;
            // A null title deletes nothing and leaves pendingSearchTitle unchanged.
            if (title != null) {
                SearchActivity searchActivity = this.activity;
                searchActivity.pendingSearchTitle = title;
                // The presenter's delete takes a list, here holding just this one title.
                arrayList.add(title);
                searchActivity.presenterHolder.get().deleteSearchHistory(arrayList);
            }
        }
    }
}
