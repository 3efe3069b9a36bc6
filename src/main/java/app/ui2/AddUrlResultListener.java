package app.ui2;

import android.os.Bundle;

import com.selsarel.main.model.BottomMenuDataModel;

import java.util.ArrayList;

import app.mvp.PresenterHolder;
import app.view.callback.LocalVideoPresenter;
import app.logging.Logger2;

/**
 * Result of the "move out of vault" confirm dialog (mode 2) of the local video list's bottom menu:
 * on confirmation the item's path is moved out of the vault.
 */
public final class AddUrlResultListener implements androidx.fragment.app.FragmentResultListener {
    public final AllLocalVideoListFragment fragment;
    public final BottomMenuDataModel menuData;

    public AddUrlResultListener(AllLocalVideoListFragment fragment, BottomMenuDataModel menuData) {
        this.fragment = fragment;
        this.menuData = menuData;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle bundle) {
        Logger2 logger = AllLocalVideoListFragment.LOG;
        // Only a confirmed result acts; a missing key counts as not confirmed. A null menu path
        // does nothing at all.
        if (bundle.getBoolean("bundle_key_confirmed", false)) {
            AllLocalVideoListFragment fragment2 = this.fragment;
            PresenterHolder<LocalVideoPresenter> presenterHolder = fragment2.presenterHolder;
            ArrayList<String> list = new ArrayList<>();
            String path = this.menuData.path;
            if (path != null) {
                fragment2.pendingName = path;
                list.add(path);
                presenterHolder.getPresenter().moveVideosOutOfVault(list);
            }
        }
    }
}
