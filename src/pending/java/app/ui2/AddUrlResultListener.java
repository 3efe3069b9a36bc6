package app.ui2;

import android.os.Build;
import android.os.Bundle;

import com.selsarel.main.model.BottomMenuDataModel;

import java.util.ArrayList;

import app.mvp.PresenterHolder;
import contract.CloudFilePresenterApi;
import app.media3.StoragePermissionUtils;
import app.logging.Logger2;

public final class AddUrlResultListener implements androidx.fragment.app.FragmentResultListener {
    public final CloudFileFragment fragment;
    public final BottomMenuDataModel menuData;

    public AddUrlResultListener(CloudFileFragment fragment, BottomMenuDataModel menuData) {
        this.fragment = fragment;
        this.menuData = menuData;
    }

    @Override
    public final void onFragmentResult(String str, Bundle bundle) {
        Logger2 logger = CloudFileFragment.LOG;
        // Only a confirmed result acts; a missing key counts as not confirmed. A null menu path
        // does nothing at all.
        if (bundle.getBoolean("bundle_key_confirmed", false)) {
            CloudFileFragment fragment2 = this.fragment;
            PresenterHolder<CloudFilePresenterApi> presenterHolder = fragment2.presenterHolder;
            ArrayList<String> list = new ArrayList<>();
            String path = this.menuData.path;
            if (path != null) {
                // The path is stored as lastPath before either branch, so it is recorded even when
                // the operation goes through a request.
                fragment2.lastPath = path;
                list.add(path);
                // Without all-files access on Android 11+ the presenter has to request the operation
                if (Build.VERSION.SDK_INT > 30 && !StoragePermissionUtils.hasAllFilesAccess(fragment2.requireContext())) {
                    presenterHolder.getPresenter().requestFileOperation(list);
                    return;
                }
                presenterHolder.getPresenter().performFileOperation(fragment2.fileSource, list);
            }
        }
    }
}
