package app.ui2;

import android.os.Build;
import android.os.Bundle;

import com.selsarel.main.model.BottomMenuDataModel;

import java.util.ArrayList;

import app.mvp.PresenterHolder;
import app.view.callback.LocalVideoPresenter;
import app.media3.StoragePermissionUtils;
import app.logging.Logger2;

/**
 * Confirm result of moving one video into the vault.
 */
public final class AddUrlResultListener implements androidx.fragment.app.FragmentResultListener {
    public final AllLocalVideoListFragment fragment;
    public final BottomMenuDataModel menuData;

    public AddUrlResultListener(AllLocalVideoListFragment fragment, BottomMenuDataModel menuData) {
        this.fragment = fragment;
        this.menuData = menuData;
    }

    @Override
    public final void onFragmentResult(String str, Bundle bundle) {
        Logger2 logger = AllLocalVideoListFragment.LOG;
        // Only a confirmed result acts; a missing key counts as not confirmed. A null menu path
        // does nothing at all.
        if (bundle.getBoolean("bundle_key_confirmed", false)) {
            AllLocalVideoListFragment fragment2 = this.fragment;
            PresenterHolder<LocalVideoPresenter> presenterHolder = fragment2.presenterHolder;
            ArrayList<String> list = new ArrayList<>();
            String path = this.menuData.path;
            if (path != null) {
                // The path is saved before either branch, so the result of a write request still
                // knows which file to move.
                list.add(path);
                fragment2.selectedPaths = list;
                // Without all-files access on Android 11+ the presenter has to request the operation
                if (Build.VERSION.SDK_INT > 30 && !StoragePermissionUtils.hasAllFilesAccess(fragment2.requireContext())) {
                    presenterHolder.getPresenter().requestPermissionAndAdd(list);
                    return;
                }
                presenterHolder.getPresenter().addFilesToVault(fragment2.folderName, list);
            }
        }
    }
}
