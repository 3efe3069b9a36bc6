/*
 * Routes fragment results from two dialogs by kind. Kind 0 treats host as a SearchActivity and
 * payload as a BottomMenuDataModel; any other kind treats host as a DownloadingMoreDialogFragment
 * and payload as its DownloadingListFragment. Each branch acts only when the bundle carries its
 * confirmation flag, which counts as false when absent.
 */
package app.ui.listeners;

import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import app.media3.StoragePermissionUtils;
import app.mvp.PresenterHolder;
import app.ui2.DownloadingListFragment;
import com.selsarel.main.model.BottomMenuDataModel;
import com.selsarel.main.ui.activity.SearchActivity;
import contract.SearchPresenter;
import app.logging.Logger2;

import java.util.ArrayList;

/**
 * 统一的 Fragment Result 回调分发器
 * 用于处理各种 DialogFragment 的结果回调
 */
public final class FragmentResultDispatcher implements FragmentResultListener {

    public final int kind;
    public final Object host;
    public final Object payload;

    public FragmentResultDispatcher(int kind, Object host, Object payload) {
        this.kind = kind;
        this.host = host;
        this.payload = payload;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle bundle) {
        switch (kind) {
            case 0:
                Object payloadValue = payload;
                Object hostValue = this.host;
                SearchActivity searchActivity = (SearchActivity) hostValue;
                BottomMenuDataModel bottomMenuDataModel = (BottomMenuDataModel) payloadValue;
                Logger2 logger = SearchActivity.LOG;
                // Without confirmation the result is ignored.
                if (bundle.getBoolean("bundle_key_confirmed", false)) {
                    PresenterHolder<SearchPresenter> presenterHolder = searchActivity.presenterHolder;
                    // deleteFilesByPathList takes a list, so the single title is wrapped in one.
                    ArrayList<String> arrayList = new ArrayList<>();
                    // The item's title serves as the path to delete; a null title does nothing.
                    String title = bottomMenuDataModel.title;
                    if (title != null) {
                        // The title is stored on the activity before deletion is requested.
                        searchActivity.pendingSearchTitle = title;
                        arrayList.add(title);
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R && !StoragePermissionUtils.hasWriteStoragePermission(searchActivity)) {
                            SearchPresenter presenter = presenterHolder.getPresenter();
                            presenter.deleteFilesByPathList(arrayList);
                            return;
                        }
                        SearchPresenter presenter2 = presenterHolder.getPresenter();
                        presenter2.deleteFilesByPathList(arrayList);
                        return;
                    }
                    return;
                }
                return;
            default:
                Object fragmentValue = payload;
                Object dialogValue = this.host;
                // host must be the dialog and payload the list fragment; swapping them makes these
                // casts fail.
                DownloadingListFragment.DownloadingMoreDialogFragment downloadingMoreDialogFragment = (DownloadingListFragment.DownloadingMoreDialogFragment) dialogValue;
                // Only a confirmed delete proceeds; otherwise nothing is changed.
                if (bundle.getBoolean("bundle_key_delete_confirmed", false)) {
                    DownloadingListFragment downloadingListFragment = (DownloadingListFragment) fragmentValue;
                    // The task shown by the dialog is deleted by its id, passed as a one-element
                    // array.
                    downloadingListFragment.presenterHolder.getPresenter().deleteTasks(new long[]{downloadingMoreDialogFragment.taskData.id});
                    // Edit mode is turned off and the dialog dismissed after the delete request is
                    // issued.
                    downloadingListFragment.setEditMode(false);
                    downloadingMoreDialogFragment.dismiss();
                    return;
                }
                return;
        }
    }
}
