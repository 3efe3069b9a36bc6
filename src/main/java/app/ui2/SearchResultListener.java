/*
 * Handles the delete-confirmation result for the bottom menu over the search screen. When the
 * bundle says confirmed, it wraps the menu's data model in a one-item list and asks the search
 * activity's presenter to delete it. The presenter deletes vault files or ordinary files depending
 * on whether the activity is in the vault.
 */
package app.ui2;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentResultListener;

import com.selsarel.main.model.BottomMenuDataModel;
import com.selsarel.main.ui.activity.SearchActivity;
import com.selsarel.main.ui.contract.BaseLocalBottomMenuContract;

import java.util.ArrayList;

public final class SearchResultListener implements FragmentResultListener {
    public final BottomMenuDialogFragment owner;
    public final FragmentActivity activity;

    public SearchResultListener(BottomMenuDialogFragment owner, FragmentActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle result) {
        // A missing key reads as false, so a result without an explicit confirmation deletes
        // nothing.
        boolean confirmed = result.getBoolean("bundle_key_delete_confirmed", false);
        if (confirmed) {
            // The stored activity must be a SearchActivity, or this cast throws
            // ClassCastException.
            SearchActivity searchActivity = (SearchActivity) activity;
            ArrayList<BottomMenuDataModel> items = new ArrayList<>();
            items.add(owner.dataModel);
            BaseLocalBottomMenuContract.P presenter = (BaseLocalBottomMenuContract.P) searchActivity.presenterHolder.getPresenter();
            if (searchActivity.isInVault) {
                presenter.deleteVaultFiles(items);
            } else {
                presenter.deleteFiles(items);
            }
        }
    }
}
