package app.ui2;

import android.os.Bundle;

import com.selsarel.main.model.BottomMenuDataModel;

import java.util.ArrayList;

import app.logging.Logger2;

/**
 * Fragment result listener that, on confirmation, hands the menu item's path to the presenter of
 * the cloud file screen.
 */
public final class ConfirmResultListener2 implements androidx.fragment.app.FragmentResultListener {
    public final CloudFileFragment fragment;
    public final BottomMenuDataModel menuData;

    public ConfirmResultListener2(CloudFileFragment fragment, BottomMenuDataModel menuData) {
        this.fragment = fragment;
        this.menuData = menuData;
    }

    @Override
    public void onFragmentResult(String resultKey, Bundle requestKey) {
        Logger2 logger = CloudFileFragment.LOG;
        // A missing confirmation flag counts as not confirmed, so a dismissed dialog does nothing.
        if (requestKey.getBoolean("bundle_key_confirmed", false)) {
            ArrayList<String> names = new ArrayList();
            String path = menuData.path;
            // A null path skips the whole step, leaving pendingName untouched and the presenter
            // uncalled.
            if (path != null) {
                CloudFileFragment f = fragment;
                // pendingName is set before the presenter call so it is already in place if the
                // presenter reports back synchronously.
                f.pendingName = path;
                names.add(path);
                f.presenterHolder.getPresenter().addPaths(names);
            }
        }
    }
}
