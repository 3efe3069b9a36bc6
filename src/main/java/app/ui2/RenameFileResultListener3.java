package app.ui2;

import android.os.Bundle;
import android.text.TextUtils;

import com.selsarel.main.business.download.model.DownloadTaskData;

import app.dialog.RenameFileDialog;

/**
 * Result of the downloaded list's rename dialog for one task: fragment is the DownloadedListFragment
 * and task its DownloadTaskData.
 */
public final class RenameFileResultListener3 implements androidx.fragment.app.FragmentResultListener {
    public final Object fragment;
    public final Object task;

    public RenameFileResultListener3(Object fragment, Object task) {
        this.fragment = fragment;
        this.task = task;
    }

    // The Chartboost SDK half merged in here (a pl_2.b_2 callback) is created nowhere: dropped.

    @Override
    public void onFragmentResult(String s, Bundle bundle) {
        DownloadedListFragment fragment = (DownloadedListFragment) this.fragment;
        DownloadTaskData dtd = (DownloadTaskData) this.task;
        // A missing request_code reads as "", which matches neither branch, so nothing happens.
        String string = bundle.getString("request_code", "");
        if (string.equals("result_positive")) {
            String stringExtra = bundle.getString("args_file_name");
            // The rename and the exit from edit mode happen only when a non-empty name is given,
            // but the dialog is dismissed in either case.
            if (!TextUtils.isEmpty(stringExtra)) {
                final long downloadTaskId = dtd.id;
                fragment.presenterHolder.getPresenter().renameItem(downloadTaskId, stringExtra);
                fragment.setEditMode(false);
            }
            RenameFileDialog fragDialog = (RenameFileDialog) fragment.getChildFragmentManager().findFragmentByTag("RenameFileDialogFragment");
            if (fragDialog != null) {
                fragDialog.dismissSafely(fragment);
            }
        } else if (string.equals("result_negative")) {
            RenameFileDialog fragDialog = (RenameFileDialog) fragment.getChildFragmentManager().findFragmentByTag("RenameFileDialogFragment");
            if (fragDialog != null) {
                fragDialog.dismissSafely(fragment);
            }
        }
    }

}
