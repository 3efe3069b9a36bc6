package app.news;

import com.ironsource.xi_2;
import com.welvelix.thvideoplayer.ui.view.BackgroundAudioInAppFloatingRootLayout;

import app.download.DownloadFilter;
import com.selsarel.main.business.download.business.DownloadTaskController;
import app.download.callback.ClearCacheRunnable;
import app.download.callback.ScheduleRunnable;
import app.download.db.DownloadTaskDao;
import app.download.db.TaskCursor;
import app.tasks2.ErrorCallbacks;
import app.util2.AppUtils;
import app.callback2.CommentCallback;
import com.welvelix.common.AppContext;
import app.logging.Logger2;

import net.pubnative.lite.sdk.mraid.MRAIDView;

/**
 * Runs one of several unrelated actions on the stored target, chosen by kind; the target must be
 * of the type that kind casts it to, or run throws ClassCastException.
 */
public final class TaskDispatchRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public TaskDispatchRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                // Error code 10003 is the same code the other empty-body paths in this package
                // report.
                ErrorCallbacks.reportError(10003, "post comment like response body is empty", (CommentCallback) obj);
                return;
            case 1:
                MRAIDView.j((MRAIDView) obj);
                return;
            case 2:
                // Sweeps stored download tasks in three passes; each cursor is closed before the
                // next query opens.
                DownloadTaskController accelerateStorage = (DownloadTaskController) obj;
                Logger2 logger = DownloadTaskController.logger;
                DownloadFilter downloadFilter = accelerateStorage.filter;
                DownloadTaskDao downloadTaskDao = accelerateStorage.taskDao;
                // First pass: tasks in states 1, 6 and 8 that the filter rejects are discarded
                // outright.
                TaskCursor queryByStates = downloadTaskDao.queryByStates(new int[]{1, 6, 8});
                try {
                    while (queryByStates.moveToNext()) {
                        if (!downloadFilter.accept(queryByStates.getTaskId())) {
                            accelerateStorage.discardTask(queryByStates.getTaskId());
                        }
                    }
                } catch (Throwable e) {
                    try {
                        queryByStates.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                    throw e;
                }
                queryByStates.close();
                // Second pass: rejected tasks in states 4, 2, 12 and 3 have their state updated
                // instead of being discarded.
                queryByStates = downloadTaskDao.queryByStates(new int[]{4, 2, 12, 3});
                boolean hasTasks = false;
                try {
                    while (queryByStates.moveToNext()) {
                        if (!downloadFilter.accept(queryByStates.getTaskId())) {
                            accelerateStorage.updateTaskState(queryByStates.getTaskId(), false);
                        }
                        // Set for every row, accepted or not, so listeners are told of a change
                        // whenever this state set is non-empty.
                        hasTasks = true;
                    }
                    if (hasTasks) {
                        accelerateStorage.notifyTaskListChanged();
                    }
                } catch (Throwable e) {
                    try {
                        queryByStates.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                    throw e;
                }
                queryByStates.close();
                // Interrupted and failed tasks are only resumed while the network is available.
                if (AppUtils.isNetworkAvailable(accelerateStorage.context)) {
                    logger.info("resumeAllInterruptTasks");
                    // Every task in these states is updated and gets a cache-clear runnable
                    // posted, whether or not the filter accepts it.
                    queryByStates = downloadTaskDao.queryByStates(new int[]{11, 4, 2, 3, 12, 5, 6});
                    try {
                        if (queryByStates.moveToFirst()) {
                            do {
                                long taskId = queryByStates.getTaskId();
                                accelerateStorage.updateTaskState(taskId, false);
                                AppContext.post(new ClearCacheRunnable(accelerateStorage, taskId));
                            } while (queryByStates.moveToNext());
                            // Sent once after the loop rather than per task, and only when at
                            // least one row was found.
                            accelerateStorage.notifyTaskListChanged();
                        }
                    } catch (Throwable e) {
                        try {
                            queryByStates.close();
                        } catch (Throwable closeError) {
                            e.addSuppressed(closeError);
                        }
                        throw e;
                    }
                    queryByStates.close();
                    logger.info("resumeAllFailedTasks");
                    // Failed tasks (state 10) are rescheduled separately after the interrupted
                    // ones.
                    queryByStates = downloadTaskDao.queryByStates(new int[]{10});
                    try {
                        if (queryByStates.moveToFirst()) {
                            do {
                                long taskId2 = queryByStates.getTaskId();
                                accelerateStorage.updateTaskState(taskId2, false);
                                AppContext.post(new ScheduleRunnable(accelerateStorage, taskId2));
                            } while (queryByStates.moveToNext());
                            accelerateStorage.notifyTaskListChanged();
                        }
                        // Posted even when no failed task exists, but only while the network is
                        // available.
                        AppContext.post(new xi_2(accelerateStorage, 5));
                    } catch (Throwable e) {
                        try {
                            queryByStates.close();
                        } catch (Throwable closeError) {
                            e.addSuppressed(closeError);
                        }
                        throw e;
                    }
                    queryByStates.close();
                }
                return;
            default:
                BackgroundAudioInAppFloatingRootLayout.snapToNearestEdge((BackgroundAudioInAppFloatingRootLayout) obj);
                return;
        }
    }
}
