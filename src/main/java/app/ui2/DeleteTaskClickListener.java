/*
 * Starts the delete confirmation for the item in a bottom menu. If the menu's parent fragment
 * implements BottomMenuListener, the confirmation goes through DownloadTaskActions with a result
 * listener bound to that parent. Otherwise, inside a SearchActivity, it adds the default confirm
 * dialog to the activity and listens for its result under request_key_delete_download_task. The
 * menu is dismissed in every case, even when neither host matches.
 */
package app.ui2;

import androidx.fragment.app.FragmentTransaction;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dialog.DeleteConfirmDialogFragment;
import com.selsarel.main.ui.activity.SearchActivity;
import app.media3.DownloadTaskActions;
import app.logging.Logger2;

public final class DeleteTaskClickListener implements View.OnClickListener {
    public final BottomMenuDialogFragment dialog;

    public DeleteTaskClickListener(BottomMenuDialogFragment bottomMenuDialogFragment) {
        this.dialog = bottomMenuDialogFragment;
    }

    public final void onClick(View view) {
        BottomMenuDialogFragment bottomMenuDialogFragment = this.dialog;
        if (bottomMenuDialogFragment.getParentFragment() instanceof BottomMenuDialogFragment.BottomMenuListener) {
            Fragment parentFragment = bottomMenuDialogFragment.getParentFragment();
            DownloadTaskActions.confirmDelete(parentFragment, new DeleteConfirmResultListener2(bottomMenuDialogFragment, parentFragment));
        } else if (bottomMenuDialogFragment.getActivity() instanceof SearchActivity) {
            FragmentActivity activity = bottomMenuDialogFragment.getActivity();
            SearchResultListener searchResultListener = new SearchResultListener(bottomMenuDialogFragment, activity);
            Logger2 logger = DownloadTaskActions.logger;
            if (activity != null) {
                // The dialog is added with container id 0, so it is not placed into any view. The
                // result listener is registered with the activity as lifecycle owner after the
                // commit is queued.
                DeleteConfirmDialogFragment newDefaultInstance = DeleteConfirmDialogFragment.newDefaultInstance(activity.getApplicationContext());
                FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.add(0, newDefaultInstance, "DeleteDownloadingTaskDialogFragment");
                transaction.commit();
                activity.getSupportFragmentManager().setFragmentResultListener("request_key_delete_download_task", activity, searchResultListener);
            }
        }
        bottomMenuDialogFragment.dismiss();
    }
}
