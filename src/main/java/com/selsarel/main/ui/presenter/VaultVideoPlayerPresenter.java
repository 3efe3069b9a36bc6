/*
 * Handles the vault player's file actions: deleting a vault file, removing, renaming and sharing a
 * vault file under a temporary public name. Every action is skipped without an attached view.
 * Deletion runs as a high-priority parallel task that reports through playerListener, and the
 * other actions run on the normal-priority pool. Sharing takes two calls in order: checkPassword
 * renames the file through preShare and hands the new path to the view, and deleteVideo later
 * passes that path to postShare.
 */
package com.selsarel.main.ui.presenter;

import android.net.Uri;

import com.welvelix.common.AppContext;
import com.welvelix.thvideoplayer.model.UriData;

import app.news.DispatchRunnable2;

import java.io.File;
import java.util.ArrayList;

import com.welvelix.common.AsyncTaskHighPriority;

import app.view.callback.ContextProviderView;
import contract.VaultVideoPlayerPresenterContract;
import contract.VaultVideoPlayerView;

import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;

import com.selsarel.main.business.asynctask.DeleteDownloadedTaskAsyncTask;
import com.selsarel.main.business.asynctask.DeleteLocalFileAsyncTask;

import com.welvelix.common.util.AndroidUtils;

import app.presenter.tasks.RenameVaultFileTask2;

import app.download.callback.VaultFileShareHelper;

import app.mvp.MvpView;

public class VaultVideoPlayerPresenter extends BaseVideoPlayerPresenter implements VaultVideoPlayerPresenterContract {
    public static final int defaultMode;
    /**
     * Set by playVideo to the path it hands to the delete task.
     */
    public String currentFilePath;
    public final VaultFileShareHelper mediaManager = VaultFileShareHelper.getInstance();

    /**
     * Reused for every delete started by playVideo, and it re-reads view at each callback.
     */
    public final DeleteDownloadedTaskAsyncTask.OnDeleteUpdateCallback playerListener = new DeleteDownloadedTaskAsyncTask.OnDeleteUpdateCallback() {
        @Override
        public final void onDeleteStart(int totalCount) {
            VaultVideoPlayerView v = (VaultVideoPlayerView) view;
        }

        @Override
        public final void onDeleteProgressUpdate(int count, int total) {
            VaultVideoPlayerView v = (VaultVideoPlayerView) view;
        }

        // As in the local player, only the end reaches the view. (A pool task scheduled here
        // before, an obfuscated class that exists nowhere, is not kept.)
        @Override
        public final void onDeleteEnd(int eventCode) {
            VaultVideoPlayerView v = (VaultVideoPlayerView) view;
            if (v != null) {
                v.onItemDeleted(eventCode);
            }
        }
    };

    static {
        defaultMode = 0;
        String prefix = Logger2.tag;
    }

    @Override
    public final void playVideo(String filePath) {
        // Deletes the given vault file. A one-path list goes to DeleteLocalFileAsyncTask, and
        // onDeleteEnd tells the view.
        ContextProviderView v = (VaultVideoPlayerView) view;
        if (v != null) {
            ArrayList arrayList = new ArrayList();
            arrayList.add(filePath);
            this.currentFilePath = filePath;
            DeleteLocalFileAsyncTask task = new DeleteLocalFileAsyncTask(v.getContext(), arrayList);
            // Unlike the local presenter, the task is built from a single path, deleting in the vault.
            task.setIsInVault(true);
            task.setOnDeleteUpdateCallback(this.playerListener);
            // Runs in parallel on the high-priority executor and is not kept in a field.
            AsyncTaskHighPriority.executeParallel(task, new Void[0]);
        }
    }

    @Override
    public final void removeVideo(UriData uriData) {
        VaultVideoPlayerView v = (VaultVideoPlayerView) view;
        if (v != null) {
            // uriData goes to DispatchRunnable2 with mode 1, together with the presenter and view.
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(new DispatchRunnable2(this, uriData, v, 1));
        }
    }

    @Override
    public final void renameVideo(String path, String newFileName) {
        VaultVideoPlayerView v = (VaultVideoPlayerView) view;
        if (v != null) {
            // The rename runs in RenameVaultFileTask2, which gets the presenter, the view, the old
            // path and the new name.
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(new RenameVaultFileTask2(this, v, path, newFileName));
        }
    }

    @Override
    public final void deleteVideo(String videoPath) {
        VaultVideoPlayerView v = (VaultVideoPlayerView) view;
        if (v != null) {
            // Restores the encrypted name of a file renamed for sharing (see checkPassword).
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> VaultFileShareHelper.postShare(v.getContext(), videoPath));
        }
    }

    @Override
    public final void onViewBound(MvpView view) {
        // The argument must be a VaultVideoPlayerView or the cast throws. Nothing else happens on
        // binding.
        VaultVideoPlayerView v = (VaultVideoPlayerView) view;
    }

    @Override
    public final void checkPassword(String password) {
        VaultVideoPlayerView v = (VaultVideoPlayerView) view;
        if (v != null) {
            // The file gets its public name for sharing; the view shares it and keeps the new path,
            // which deleteVideo hands back to postShare when the chooser returns.
            VaultFileShareHelper.ShareCallback callback = newPath -> AppContext.post(() -> {
                ArrayList<Uri> uris = new ArrayList<>();
                uris.add(AndroidUtils.getFileUri(v.getContext(), new File(newPath)));
                v.shareFiles(newPath, uris);
            });
            // The password is passed to preShare as given, and preShare decides whether the
            // callback runs.
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> VaultFileShareHelper.preShare(v.getContext(), password, callback));
        }
    }
}
