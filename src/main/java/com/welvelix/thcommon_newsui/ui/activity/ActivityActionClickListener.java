/*
 * Dispatches a click by a fixed action code to one of three targets. The hot daily news screen
 * toggles its voice playback, the downloaded list opens the task for its single selected id, and
 * any other code starts an online subtitle search. The Object target is cast inside each branch,
 * so the code and the target type must match.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import com.welvelix.thvideoplayer.ui.view.SubtitleOnlineSearchSheetView;

import app.ui2.DownloadedListFragment;
import app.logging.Logger2;

/**
 * Action 0 handles the hot news action, 1 handles a single selected download, any other value
 * starts the online subtitle search (its search button).
 */
public final class ActivityActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    /**
     * Actions 0 and 1 need their matching target, and every other value expects a subtitle search
     * sheet.
     */
    public ActivityActionClickListener(Object targetObject, int i) {
        action = i;
        target = targetObject;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        Object target = this.target;

        switch (action) {
            case 0:
                HotDailyNewsActivity hotDailyNewsActivity = (HotDailyNewsActivity) target;
                Logger2 logger = HotDailyNewsActivity.logger;
                hotDailyNewsActivity.toggleVoicePlayback();
                return;
            case 1:
                DownloadedListFragment downloadedListFragment = (DownloadedListFragment) target;
                long[] selectedIds = downloadedListFragment.adapter.toLongArray();
                // Only exactly one selected id opens a task; zero selections, or several such as
                // ids {4, 9}, leave the click without effect.
                if (selectedIds.length == 1) {
                    long id = selectedIds[0];
                    downloadedListFragment.presenterHolder.getPresenter().showDownloadTask(id);
                    return;
                }
                return;
            default:
                ((SubtitleOnlineSearchSheetView) target).startSearch();
                return;
        }
    }
}
