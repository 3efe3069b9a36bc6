/*
 * A confirmation bottom dialog that asks whether to export the given tasks to the system album.
 * newInstance stores the task ids in the arguments together with the title, body, cancel and
 * export texts. On confirm, the ids go to every matching receiver: either version of the
 * downloaded-list parent fragment, the photo viewer activity or the video player activity. The
 * dialog then dismisses. Both cancel paths go through actionWhenCancel.
 */
package com.selsarel.main.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.selsarel.R;
import com.selsarel.main.ui.activity.DownloadTaskPhotoViewActivity;
import com.selsarel.main.ui.activity.video.DownloadTaskVideoPlayerActivity;
import com.selsarel.main.ui.fragment.dialogfragment.ConfirmBottomDialogFragment;
import com.welvelix.common.AppContext;

public class SyncToSystemAlbumConfirmDialogFragment extends ConfirmBottomDialogFragment {
    /**
     * The arguments key under which the ids survive recreation of the fragment.
     */
    private static final String KEY_TASK_IDS = "task_ids";

    public static SyncToSystemAlbumConfirmDialogFragment newInstance(long[] TaskIds) {
        SyncToSystemAlbumConfirmDialogFragment fragment = new SyncToSystemAlbumConfirmDialogFragment();
        // The strings come from the application context because the static factory has no fragment
        // context yet.
        Bundle args = ConfirmBottomDialogFragment.buildArgs(AppContext.getApplication().getString(R.string.sync_to_system_album_confirm), AppContext.getApplication().getString(R.string.sync_to_album_content),
                AppContext.getApplication().getString(R.string.cancel), AppContext.getApplication().getString(R.string.export));
        args.putLongArray(KEY_TASK_IDS, TaskIds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        actionWhenCancel();
    }

    @Override
    public void onPositiveClick() {
        // When the fragment is detached or has no arguments, it returns without notifying anyone
        // and without dismissing.
        if (getContext() == null) {
            return;
        }
        Fragment parentFragment = getParentFragment();
        if (getArguments() == null) {
            return;
        }
        // Every matching receiver is notified: the parent list fragment (either copy), the photo viewer
        // or the video player activity.
        if (parentFragment instanceof DownloadedListFragment) {
            ((DownloadedListFragment) parentFragment).onSyncToSystemAlbumPositiveClick(getArguments().getLongArray(KEY_TASK_IDS));
        }
        // The ui2 list fragment exports through its presenter and then leaves edit mode.
        if (parentFragment instanceof app.ui2.DownloadedListFragment) {
            ((app.ui2.DownloadedListFragment) parentFragment).presenterHolder.getPresenter().exportItems(getArguments().getLongArray(KEY_TASK_IDS));
            ((app.ui2.DownloadedListFragment) parentFragment).setEditMode(false);
        }

        if (getContext() instanceof DownloadTaskPhotoViewActivity) {
            ((DownloadTaskPhotoViewActivity) getContext()).onSyncToSystemAlbumPositiveClick(getArguments().getLongArray(KEY_TASK_IDS));
        }

        // The context is checked against both activities, so the photo viewer and the video player
        // are each reached only when they host this dialog.
        if (getContext() instanceof DownloadTaskVideoPlayerActivity) {
            ((DownloadTaskVideoPlayerActivity) getContext()).presenterHolder.getPresenter().downloadFiles(getArguments().getLongArray(KEY_TASK_IDS));
        }
        dismiss();
    }

    private void actionWhenCancel() {

    }

    @Override
    public void onNegativeClick() {
        // The local cancel hook runs before the base class handles the negative click.
        actionWhenCancel();
        super.onNegativeClick();
    }
}
