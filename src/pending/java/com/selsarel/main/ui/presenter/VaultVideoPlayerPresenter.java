package com.selsarel.main.ui.presenter;

import com.applovin.impl.mediation.i0_2;
import com.ironsource.mk_2;
import com.welvelix.thvideoplayer.model.UriData;

import vault.CheckPasswordTask;

import verify.PasswordResultCallback;

import app.news.DispatchRunnable2;

import java.util.ArrayList;

import com.welvelix.common.AsyncTaskHighPriority;

import app.view.callback.ContextProviderView;
import contract.VaultVideoPlayerPresenterContract;
import contract.VaultVideoPlayerView;

import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;

import player.AddVideosTask;
import app.player.fullscreen.PlayerCallbacks;

import app.presenter.tasks.RenameVaultFileTask2;

import app.download.callback.VaultFileShareHelper;

import app.mvp.MvpView;

/**
 * Presenter for vault playback. It plays one file at a time and remembers which path was last
 * requested.
 */
public class VaultVideoPlayerPresenter extends BaseVideoPlayerPresenter implements VaultVideoPlayerPresenterContract {
    public static final int defaultMode;
    public String currentFilePath;
    public final VaultFileShareHelper mediaManager = VaultFileShareHelper.getInstance();

    public final PlayerCallbacks.Listener playerListener = new PlayerCallbacks.Listener() {
        @Override
        public final void onStateChanged(int old, int now) {
            VaultVideoPlayerView v = (VaultVideoPlayerView) view;
        }

        @Override
        public final void onProgress(int progress) {
            VaultVideoPlayerView v = (VaultVideoPlayerView) view;
        }

        @Override
        public final void onEvent(int event) {
            VaultVideoPlayerView v = (VaultVideoPlayerView) view;
            if (v != null) {
                // The pool task is only scheduled. The event reaches the view without waiting for
                // that task.
                ThreadPoolExecutors.NORMAL_PRIORITY.execute(new mk_2(1, this, v));
                v.showEvent(event);
            }
        }
    };

    static {
        defaultMode = 0;
        String prefix = Logger2.tag;
    }

    @Override
    public final void playVideo(String filePath) {
        ContextProviderView v = (VaultVideoPlayerView) view;
        if (v != null) {
            ArrayList arrayList = new ArrayList();
            arrayList.add(filePath);
            // Set before the task runs, so it holds the last requested path even if loading fails.
            this.currentFilePath = filePath;
            AddVideosTask task = new AddVideosTask(v.getContext(), arrayList);
            // Unlike the local presenter, the task is built from a single path with autoPlay set.
            task.autoPlay = true;
            task.listener = this.playerListener;
            AsyncTaskHighPriority.executeParallel(task, new Void[0]);
        }
    }

    @Override
    public final void removeVideo(UriData uriData) {
        VaultVideoPlayerView v = (VaultVideoPlayerView) view;
        if (v != null) {
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(new DispatchRunnable2(this, uriData, v, 1));
        }
    }

    @Override
    public final void renameVideo(String path, String newFileName) {
        VaultVideoPlayerView v = (VaultVideoPlayerView) view;
        if (v != null) {
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(new RenameVaultFileTask2(this, v, path, newFileName));
        }
    }

    @Override
    public final void deleteVideo(String videoPath) {
        VaultVideoPlayerView v = (VaultVideoPlayerView) view;
        if (v != null) {
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(new i0_2(this, v, videoPath, 1));
        }
    }

    @Override
    public final void onViewAttached(MvpView view) {
        VaultVideoPlayerView v = (VaultVideoPlayerView) view;
    }

    @Override
    public final void checkPassword(String password) {
        VaultVideoPlayerView v = (VaultVideoPlayerView) view;
        if (v != null) {
            // The result comes back through a PasswordResultCallback bound to this presenter.
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(new CheckPasswordTask(this, v, password, new PasswordResultCallback(this), 1));
        }
    }
}
