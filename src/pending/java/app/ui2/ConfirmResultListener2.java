package app.ui2;

import android.os.Build;
import android.os.Bundle;

import com.selsarel.main.model.BottomMenuDataModel;

import java.util.ArrayList;

import app.logging.Logger2;
import app.media3.StoragePermissionUtils;

/**
 * Fragment result listener that, on confirmation, hands the menu item's path to the presenter of
 * the local video list, which moves it into the vault.
 */
public final class ConfirmResultListener2 implements androidx.fragment.app.FragmentResultListener {
    public final AllLocalVideoListFragment fragment;
    public final BottomMenuDataModel menuData;

    public ConfirmResultListener2(AllLocalVideoListFragment fragment, BottomMenuDataModel menuData) {
        this.fragment = fragment;
        this.menuData = menuData;
    }

    @Override
    public void onFragmentResult(String resultKey, Bundle requestKey) {
        Logger2 logger = AllLocalVideoListFragment.LOG;
        // A missing confirmation flag counts as not confirmed, so a dismissed dialog does nothing.
        if (requestKey.getBoolean("bundle_key_confirmed", false)) {
            ArrayList<String> names = new ArrayList();
            String path = menuData.path;
            // A null path skips the whole step, leaving pendingName untouched and the presenter
            // uncalled.
            if (path != null) {
                AllLocalVideoListFragment f = fragment;
                // pendingName is set before the presenter call so it is already in place if the
                // presenter reports back synchronously.
                f.pendingName = path;
                names.add(path);
                // As the batch move-in does: above API 30 all-files access is asked for first.
                if (Build.VERSION.SDK_INT > 30 && !StoragePermissionUtils.hasAllFilesAccess(f.requireContext())) {
                    f.presenterHolder.getPresenter().requestPermissionAndAdd(names);
                } else {
                    f.presenterHolder.getPresenter().addFilesToVault(f.folderName, names);
                }
            }
        }
    }
}
