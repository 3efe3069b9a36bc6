package app.ui2;

import android.os.Build;
import android.os.Bundle;

import com.selsarel.main.model.BottomMenuDataModel;

import java.util.ArrayList;

import androidx.fragment.app.FragmentResultListener;
import app.permission.RuntimePermissionHelper;
import app.mvp.PresenterHolder;
import app.view.callback.FolderListPresenter;

/**
 * Shared by two callers: as a permission listener, both fields are Runnables; as a fragment result
 * listener, they are the folder fragment and menu item.
 */
public final class ConfirmResultListener implements FragmentResultListener, RuntimePermissionHelper.PermissionResultListener {
    public final Object first;
    public final Object second;

    public ConfirmResultListener(final Object o, final Object o2) {
        super();
        this.first = o;
        this.second = o2;
    }

    @Override
    public void onPermissionResult(final boolean b) {
        final Runnable runnable = (Runnable)this.first;
        final Runnable runnable2 = (Runnable)this.second;
        if (b) {
            runnable.run();
        }
        else {
            runnable2.run();
        }
    }

    @Override
    public void onFragmentResult(final String s, final Bundle bundle) {
        final AllLocalVideoFolderFragment allLocalVideoFolderFragment = (AllLocalVideoFolderFragment)this.first;
        final BottomMenuDataModel bottomMenuDataModel = (BottomMenuDataModel)this.second;
        // Nothing happens unless the dialog result says it was confirmed.
        if (bundle.getBoolean("bundle_key_confirmed", false)) {
            final PresenterHolder presenterHolder = allLocalVideoFolderFragment.presenterHolder;
            final ArrayList list = new ArrayList();
            final String path = bottomMenuDataModel.path;
            // A menu item with no path ends the handling without any action.
            if (path == null) {
				return;
			}
            list.add(path);
            if (Build.VERSION.SDK_INT > 30) {
                ((FolderListPresenter)presenterHolder.getPresenter()).getClass();
            }
            else {
                ((FolderListPresenter)presenterHolder.getPresenter()).getClass();
            }
        }
    }
}
