/*
 * Runs one of three small jobs chosen by taskType: 0 tells a FavoriteListCallback its load failed,
 * and 1 starts AccelerateRemindActivity from a MainActivity. Any other value asks a
 * DownloadedAlbumListFragment's presenter to reload data, but only when the fragment is started or
 * resumed.
 */
package com.welvelix.thcommon_newsui.manager;

import com.selsarel.main.business.accelerate.AccelerateRemindActivity;
import com.selsarel.main.ui.activity.MainActivity;

import androidx.lifecycle.Lifecycle;

import app.logging.Logger2;

import app.ui2.DownloadedAlbumListFragment;

public final class MainThreadTask implements Runnable {
    public final int taskType;
    public final Object target;

    /**
     * Always builds type 0; error is accepted but not stored, so onFailed receives no detail.
     */
    public MainThreadTask(FavoriteNewsDataManager.FavoriteListCallback callback, Exception error) {
        taskType = 0;
        target = callback;
    }

    @Override
    public final void run() {
        int taskType = this.taskType;
        Object target = this.target;
        switch (taskType) {
            case 0:
                ((FavoriteNewsDataManager.FavoriteListCallback) target).onFailed();
                return;
            case 1:
                MainActivity activity = (MainActivity) target;
                Logger2 activityLogger = MainActivity.logger;
                activity.getClass();
                AccelerateRemindActivity.start(activity);
                return;
            default:
                DownloadedAlbumListFragment fragment = (DownloadedAlbumListFragment) target;
                Logger2 logger = DownloadedAlbumListFragment.logger;
                logger.debug("onActive");
                // Any state other than STARTED or RESUMED, such as CREATED, only logs and loads
                // nothing.
                if (fragment.getLifecycle().getCurrentState() != Lifecycle.State.RESUMED && fragment.getLifecycle().getCurrentState() != Lifecycle.State.STARTED) {
                    logger.debug("Not resumed or started. Don't load Data");
                } else {
                    fragment.presenterHolder.getPresenter().loadData(fragment.isLocked);
                }
                return;
        }
    }

    /**
     * With taskType 1 the target must be a MainActivity, and with any value other than 0 or 1 it
     * must be a DownloadedAlbumListFragment.
     */
    public MainThreadTask(Object target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }
}
