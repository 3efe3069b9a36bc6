package listeners;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import com.selsarel.main.model.BottomMenuDataModel;
import com.selsarel.main.ui.activity.SearchActivity;
import com.selsarel.main.ui.contract.BaseLocalBottomMenuContract;

import java.util.ArrayList;

/**
 * Result of the search screen's "move out of vault" confirm dialog: on confirmation the item's file
 * is moved out of the vault.
 */
public final class MoveResultListener implements FragmentResultListener {
    public final SearchActivity activity;
    public final BottomMenuDataModel data;

    public MoveResultListener(SearchActivity activity, BottomMenuDataModel data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
        // A missing key counts as not confirmed; an item without a path does nothing.
        if (!result.getBoolean("bundle_key_confirmed", false) || data == null || data.path == null) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(data.path);
        activity.pendingSearchPath = data.path;
        // The screen is bound to SearchFilesPresenter, whose move calls are the bottom menu
        // contract's.
        BaseLocalBottomMenuContract.P presenter = (BaseLocalBottomMenuContract.P) activity.presenterHolder.getPresenter();
        if (presenter != null) {
            presenter.moveVideosOutOfVault(paths);
        }
    }
}
