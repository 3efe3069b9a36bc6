/*
 * A confirmation dialog for a set of download task ids. newInstance creates it and stores the ids
 * under task_ids together with the title, message and button labels. Cancel only closes the
 * dialog. Confirm passes the ids to deleteTasks on each matching host presenter: a
 * DownloadedListFragment parent, which also leaves edit mode, or a DownloadTaskPhotoViewActivity
 * or DownloadTaskVideoPlayerActivity context.
 */
package app.ui2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.dialog.BaseConfirmDialogFragment;
import com.selsarel.main.ui.activity.DownloadTaskPhotoViewActivity;
import com.selsarel.main.ui.activity.video.DownloadTaskVideoPlayerActivity;
import presenter.VideoPlayerPresenter;
import com.welvelix.common.AppContext;

import oneplayer.local.web.video.player.downloader.vault.R;

public class ConfirmExportDialogFragment extends BaseConfirmDialogFragment {
    public static ConfirmExportDialogFragment newInstance(long[] jArr) {
        ConfirmExportDialogFragment confirmExportDialogFragment = new ConfirmExportDialogFragment();
        // The title, message, cancel and confirm texts are read from the application context at
        // creation, so they are fixed in the arguments.
        Bundle createArguments = BaseConfirmDialogFragment.createArguments(AppContext.context.getString(R.string.sync_to_system_album_confirm), AppContext.context.getString(R.string.sync_to_album_content), AppContext.context.getString(com.ironsource.adqualitysdk.sdk.R.string.cancel), AppContext.context.getString(R.string.export));
        createArguments.putLongArray("task_ids", jArr);
        confirmExportDialogFragment.setArguments(createArguments);
        return confirmExportDialogFragment;
    }

    @Override // app.dialog.BaseConfirmDialogFragment
    public final void onCancelClicked() {
        dismiss();
    }

    @Override // app.dialog.BaseConfirmDialogFragment
    public final void onConfirm() {
        // Without a context or arguments, nothing happens and the dialog stays open, because
        // dismiss comes last.
        if (getContext() == null) {
            return;
        }
        Fragment parentFragment = getParentFragment();
        if (getArguments() == null) {
            return;
        }
        // The three host checks are independent. The parent check and a context check can both
        // match, and each match calls deleteTasks once.
        if (parentFragment instanceof DownloadedListFragment) {
            DownloadedListFragment downloadedListFragment = (DownloadedListFragment) parentFragment;
            long[] longArray = getArguments().getLongArray("task_ids");
            downloadedListFragment.presenterHolder.getPresenter().deleteTasks(longArray);
            downloadedListFragment.setEditMode(false);
        }
        if (getContext() instanceof DownloadTaskPhotoViewActivity) {
            DownloadTaskPhotoViewActivity downloadTaskPhotoViewActivity = (DownloadTaskPhotoViewActivity) getContext();
            long[] longArray2 = getArguments().getLongArray("task_ids");
            downloadTaskPhotoViewActivity.presenterHolder.getPresenter().deleteTasks(longArray2);
        }
        if (getContext() instanceof DownloadTaskVideoPlayerActivity) {
            DownloadTaskVideoPlayerActivity downloadTaskVideoPlayerActivity = (DownloadTaskVideoPlayerActivity) getContext();
            long[] longArray3 = getArguments().getLongArray("task_ids");
            ((VideoPlayerPresenter) downloadTaskVideoPlayerActivity.presenterDelegate.getPresenter()).deleteTasks(longArray3);
        }
        dismiss();
    }
}
