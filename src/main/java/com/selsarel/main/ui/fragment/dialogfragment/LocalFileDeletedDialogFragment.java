/*
 * Confirm bottom dialog offered when a download task's local file no longer exists. The dialog
 * texts come from ConfirmBottomDialogFragment.buildArgs, and the task id is added to the same
 * argument bundle. Each button reads that id back and hands it to the presenter of the parent
 * DownloadingListFragment: positive downloads the task again, negative deletes it.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.content.Context;
import android.os.Bundle;

import com.selsarel.R;
import com.selsarel.main.ui.fragment.DownloadingListFragment;

public class LocalFileDeletedDialogFragment extends ConfirmBottomDialogFragment {

    private static final String KEY_TASK_ID = "task_id";

    public static LocalFileDeletedDialogFragment newInstance(Context context, long taskId) {
        LocalFileDeletedDialogFragment fragment = new LocalFileDeletedDialogFragment();
        Bundle args = ConfirmBottomDialogFragment.buildArgs(context.getString(R.string.local_file_has_been_deleted),
                context.getString(R.string.local_file_not_exists_content),
                context.getString(R.string.delete),
                context.getString(R.string.download_again));
        // Kept in the arguments rather than a field, so the id survives fragment recreation along
        // with the texts.
        args.putLong(KEY_TASK_ID, taskId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPositiveClick() {
        if (getArguments() != null) {
            // getLong returns 0 if the key is absent.
            long taskId = getArguments().getLong(KEY_TASK_ID);
            // When the dialog is not hosted by a DownloadingListFragment, the click does nothing
            // beyond whatever the base class does.
            if (getParentFragment() instanceof DownloadingListFragment) {
                DownloadingListFragment fragment = (DownloadingListFragment) getParentFragment();
                fragment.getPresenter().downloadTaskAgain(taskId);
            }
        }
    }

    @Override
    public void onNegativeClick() {
        if (getArguments() != null) {
            long taskId = getArguments().getLong(KEY_TASK_ID);
            if (getParentFragment() instanceof DownloadingListFragment) {
                DownloadingListFragment fragment = (DownloadingListFragment) getParentFragment();
                // The delete call takes an array of ids, so the single task is wrapped in a
                // one-element array.
                fragment.getPresenter().deleteSelectedDownloadTask(new long[]{taskId});
            }
        }
    }
}
