/*
 * Queries stored download tasks for DirectBrowserDownloadManagerActivity and posts the outcome
 * back through the activity's handler. The flag picks either completed tasks (state 13, in the
 * user's sort order) or all tasks in states 1 to 12 (order type 7). Each matching row is wrapped
 * as a DownloadTaskItem. On success a DirectBrowserRefreshRunnable receives the list; a
 * RuntimeException while querying posts a DelayedRefreshRunnable instead. Both runnables carry the
 * same int code and flag.
 */
package app.ui.listeners;

import android.os.Handler;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;

import java.util.ArrayList;

import com.selsarel.main.business.download.business.DownloadTaskController;
import app.download.db.DownloadTaskDao;
import app.download.db.TaskCursor;
import app.media.helper.AnalyticsTracker;
import ss.DownloadTaskItem;

public final class LoadDownloadTasksTask implements Runnable {
    public final DirectBrowserDownloadManagerActivity activity;
    /**
     * This value is not used in the query; it is only passed through to whichever runnable is
     * posted.
     */
    public final int errorCode;
    public final boolean showCompleted;

    public LoadDownloadTasksTask(int i, DirectBrowserDownloadManagerActivity directBrowserDownloadManagerActivity, boolean showCompleted) {
        this.activity = directBrowserDownloadManagerActivity;
        this.showCompleted = showCompleted;
        this.errorCode = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DirectBrowserDownloadManagerActivity directBrowserDownloadManagerActivity = this.activity;
        Handler handler = directBrowserDownloadManagerActivity.handler;
        boolean completedOnly = this.showCompleted;
        int i = this.errorCode;
        int idleState = DirectBrowserDownloadManagerActivity.STATE_IDLE;
        ArrayList arrayList = new ArrayList();
        try {
            DownloadTaskController storage = DownloadTaskController.getInstance(directBrowserDownloadManagerActivity);
            DownloadTaskDao.TaskFilter taskFilter = new DownloadTaskDao.TaskFilter();
            // The browser's downloads are stored with source 1, the entry point its select sheet
            // (opened from the web browser) hands on; the rows are checked again for it below.
            taskFilter.source = 1;
            if (completedOnly) {
                taskFilter.arrayOfState = new int[]{13};
            } else {
                taskFilter.arrayOfState = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
            }
            // Completed tasks follow the sort type read through AnalyticsTracker from the stored
            // context; unfinished tasks always use order type 7.
            taskFilter.orderType = completedOnly ? AnalyticsTracker.getSortType(storage.getContext()) : 7;
            TaskCursor queryTasks = new DownloadTaskDao(storage.getContext()).queryTasks(taskFilter);
            // The cursor is closed on both paths. On a throw it is closed first, any failure while
            // closing is added as suppressed, and then the original is rethrown.
            try {
                if (queryTasks.moveToFirst()) {
                    do {
                        DownloadTaskData downloadTaskData = queryTasks.toDownloadTaskData();
                        if (downloadTaskData.source == 1) {
                            arrayList.add(new DownloadTaskItem(downloadTaskData));
                        }
                    } while (queryTasks.moveToNext());
                }
            } catch (Throwable throwable) {
                try {
                    queryTasks.close();
                } catch (Throwable suppressed) {
                    throwable.addSuppressed(suppressed);
                }
                // A RuntimeException rethrown here reaches the outer catch, so a failed read posts
                // the delayed refresh and the partly filled list is thrown away.
                throw throwable;
            }
            queryTasks.close();
        } catch (RuntimeException e) {
            // The return skips the success post, so a failed query never delivers a list.
            handler.post(new DelayedRefreshRunnable(i, directBrowserDownloadManagerActivity, completedOnly));
            return;
        }
        // The list is posted only after the cursor is closed, so the activity receives it
        // complete, on the handler's thread.
        handler.post(new DirectBrowserRefreshRunnable(directBrowserDownloadManagerActivity, i, completedOnly, arrayList));
    }
}
