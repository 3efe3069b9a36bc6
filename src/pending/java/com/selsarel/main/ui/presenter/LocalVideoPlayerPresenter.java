package com.selsarel.main.ui.presenter;

import android.content.Context;
import android.os.Build;

import com.welvelix.thvideoplayer.model.UriData;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import async.AsyncTaskRunner;

import app.view.callback.ContextProviderView;
import app.view.callback.LocalVideoPlayerPresenterContract;
import app.view.callback.LocalVideoPlayerView;

import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;

import app.media3.StoragePermissionUtils;

import player.AddVideosTask;
import app.player.fullscreen.PlayerCallbacks;
import player.ScanFilesTask;

import app.presenter.tasks.CollectVideoPermissionsTask;
import app.presenter.tasks.LoadVideoDetailsTask;
import app.presenter.tasks.RenameLocalVideoRunnable;
import app.presenter.tasks.RequestMediaWritePermissionTask;

/**
 * Presenter for local video playback. Every action returns without doing anything when no view is
 * attached, and all work runs off the calling thread.
 */
public class LocalVideoPlayerPresenter extends BaseVideoPlayerPresenter<LocalVideoPlayerView> implements LocalVideoPlayerPresenterContract {
    public static final Logger2 LOG = new Logger2("LocalVideoPlayerPresenter");
    public AddVideosTask scanTask;

    public final PlayerCallbacks.Listener playerListener = new PlayerCallbacks.Listener() {
        @Override
        public final void onStateChanged(int old, int now) {
            LocalVideoPlayerView v = (LocalVideoPlayerView) view;
        }

        @Override
        public final void onProgress(int progress) {
            LocalVideoPlayerView v = (LocalVideoPlayerView) view;
        }

        // Only events reach the view. State and progress callbacks do not forward anything.
        @Override
        public final void onEvent(int eventCode) {
            LocalVideoPlayerView v = (LocalVideoPlayerView) view;
            if (v != null) {
                v.showEvent(eventCode);
            }
        }
    };

    public final ScanFilesTask.Listener scanListener = new ScanFilesTask.Listener() {
        @Override
        public final void onScanStart() {
        }

        @Override
        public final void onScanProgress(int progress, int max) {
        }

        @Override
        public final void onScanFinished(int successCount, int newCount) {
            LocalVideoPlayerView v = (LocalVideoPlayerView) view;
            if (v != null) {
                // Counts are ignored. The view reloads its whole list once a scan finishes.
                v.refreshVideos();
            }
        }
    };

    @Override
    public final void addVideos(ArrayList result) {
        LocalVideoPlayerView v = (LocalVideoPlayerView) view;
        if (v != null) {
            // On API 29 and below, or when write-storage permission is held, paths go straight to
            // AddVideosTask. Otherwise the full UriData list goes to CollectVideoPermissionsTask
            // first.
            if (Build.VERSION.SDK_INT <= 29 || StoragePermissionUtils.hasWriteStoragePermission(v.getContext())) {
                ArrayList arrayList = new ArrayList();
                Iterator it = result.iterator();
                while (it.hasNext()) {
                    // Every element of result must be a UriData. Only the path part of its URI is
                    // passed on.
                    arrayList.add(((UriData) it.next()).uri.getPath());
                }
                Context context = v.getContext();
                this.scanTask = new AddVideosTask(context, arrayList);
                // The task is kept so onDetach can cancel it. A later call replaces the reference,
                // so only the newest task stays cancellable.
                this.scanTask.listener = this.playerListener;
                AsyncTaskRunner.execute(this.scanTask, new Void[0]);
                return;
            }
            CollectVideoPermissionsTask task = new CollectVideoPermissionsTask(this, result, v, new ArrayList());
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
        }
    }

    @Override
    public final void shareVideo(UriData data) {
        LocalVideoPlayerView v = (LocalVideoPlayerView) view;
        if (v != null) {
            RequestMediaWritePermissionTask task = new RequestMediaWritePermissionTask(this, v, data, new ArrayList());
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
        }
    }

    @Override
    public final void renameVideo(String filePath, String newName) {
        LocalVideoPlayerView v = (LocalVideoPlayerView) view;
        if (v != null) {
            RenameLocalVideoRunnable r = new RenameLocalVideoRunnable(this, filePath, newName, v);
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(r);
        }
    }

    @Override
    public final void removeVideo(UriData data) {
        LocalVideoPlayerView v = (LocalVideoPlayerView) view;
        if (v != null) {
            LoadVideoDetailsTask task = new LoadVideoDetailsTask(this, v, data);
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
        }
    }

    @Override
    public final void onDetach() {
        if (this.scanTask != null) {
            // Only the last task from addVideos is cancelled. Tasks started by scanFiles are not
            // tracked.
            this.scanTask.cancel(true);
        }
    }

    @Override
    public final void scanFiles(List<File> files) {
        ContextProviderView v = (LocalVideoPlayerView) view;
        if (v != null) {
            ScanFilesTask task = new ScanFilesTask(v.getContext(), files);
            task.listener = this.scanListener;
            AsyncTaskRunner.execute(task, new Void[0]);
        }
    }
}
