package app.ui2;

import android.os.Build;
import android.os.Bundle;

import com.selsarel.main.model.BottomMenuDataModel;

import java.util.ArrayList;

import app.media3.StoragePermissionUtils;
import app.mvp.PresenterHolder;
import app.view.callback.LocalVideoPresenter;
import app.logging.Logger2;

/**
 * Result of the "move into vault" confirm dialog (mode 1) of the local video list's bottom menu:
 * on confirmation the item's path is moved into the vault, through a write-access request first
 * on Android 12+ without write permission.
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
            ArrayList<String> paths = new ArrayList<>();
            String path = menuData.path;
            // A null path skips the whole step, leaving pendingName untouched and the presenter
            // uncalled.
            if (path != null) {
                AllLocalVideoListFragment listFragment = fragment;
                // pendingName is set before the presenter call so it is already in place when the
                // write-access result comes back.
                listFragment.pendingName = path;
                paths.add(path);
                PresenterHolder<LocalVideoPresenter> holder = listFragment.presenterHolder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !StoragePermissionUtils.hasWriteStoragePermission(listFragment.requireContext())) {
                    holder.getPresenter().requestWritePermissionsForMoveIn(paths);
                    return;
                }
                holder.getPresenter().moveVideosIntoVault(paths, listFragment.folderName);
            }
        }
    }
}
