/*
 * Bottom tips dialog for a download whose local file no longer exists. The negative button deletes
 * the task and the positive button downloads it again. Both act through the presenter of the
 * parent DownloadingListFragment. The task id travels in the arguments, so it is kept when the
 * fragment is re-created.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ui2.DownloadingListFragment;

import oneplayer.local.web.video.player.downloader.vault.R;

public class DeletedFileDialogFragment extends TipsDialogFragment2 {
    /**
     * Fills the base arguments with resource texts, labelling negative as delete and positive as
     * download again to match the two actions below, then adds the task id.
     */
    public static DeletedFileDialogFragment createWithTaskId(Context context, long taskId) {
        DeletedFileDialogFragment fragment = new DeletedFileDialogFragment();
        Bundle args = newArguments(context.getString(R.string.local_file_has_been_deleted), context.getString(R.string.local_file_not_exists_content), context.getString(R.string.delete), context.getString(R.string.download_again));
        args.putLong("task_id", taskId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onPositiveAction() {
        Bundle args = getArguments();
        if (args != null) {
            // getLong gives 0 if task_id is missing.
            long taskId = args.getLong("task_id");
            Fragment parent = getParentFragment();
            // With any other parent, or none, nothing is retried.
            if (parent instanceof DownloadingListFragment) {
                DownloadingListFragment fragment = (DownloadingListFragment) parent;
                fragment.presenterHolder.getPresenter().retryTask(taskId);
            }
        }
    }

    @Override
    public final void onNegativeAction() {
        Bundle args = getArguments();
        if (args != null) {
            long taskId = args.getLong("task_id");
            Fragment parent = getParentFragment();
            // As in onPositiveAction, the delete happens only under a DownloadingListFragment
            // parent; the single id is wrapped in a one-element array.
            if (parent instanceof DownloadingListFragment) {
                DownloadingListFragment fragment = (DownloadingListFragment) parent;
                fragment.presenterHolder.getPresenter().deleteTasks(new long[]{taskId});
            }
        }
    }
}
