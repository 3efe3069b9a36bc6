package app.ui.listeners;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;
import com.selsarel.main.ui.presenter.DownloadedListPresenter;
import com.welvelix.thcommon_newsui.domain.presenter.SearchSuggestionCallback;


import contract.DownloadedListCallback;
import error.ApiError;
import app.logging.Logger2;

/**
 * Runnable shared by several owners. taskType picks how target is cast and must match the object
 * passed in. (The decompiled class also carried a Firebase library lambda, the installation-id
 * refresh, which no app code posts.)
 */
public final class BackgroundTaskRunnable2 implements Runnable {

    public final int taskType;
    public final Object target;

    public BackgroundTaskRunnable2(Object targetObject, int i) {
        this.taskType = i;
        target = targetObject;
    }

    @Override
    public final void run()
    {
        switch (this.taskType) {
        case 0:
            DirectBrowserDownloadManagerActivity directbrowserdownloadmanageractivity = (DirectBrowserDownloadManagerActivity)target;
            int i = DirectBrowserDownloadManagerActivity.STATE_IDLE;
            directbrowserdownloadmanageractivity.refreshTasks();
            break;
        case 1:
            ((SearchSuggestionCallback) target).onSuggestionError(new ApiError(10004, "search news error."));
            break;
        default:
            DownloadedListPresenter downloadedlistpresenter = (DownloadedListPresenter)target;
            Logger2 logger2 = DownloadedListPresenter.logger;
            DownloadedListCallback downloadedListView = downloadedlistpresenter.view;
            // The view is null once it has been detached, so the rename-conflict notice is skipped then.
            if(downloadedListView != null)
                downloadedListView.onRenameConflict();
            break;
        }
    }
}
