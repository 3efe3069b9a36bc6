/*
 * Decides what happens after a download task fails. An error with the network available and an
 * error code other than 2 enters a retry list with a 30-tick countdown; other errors lead to a
 * failure notification for video tasks. onDownloadTaskUpdate receives update events on a
 * background thread, and addRetry starts one shared Timer when the first entry arrives.
 * RetryCountDownTask ticks that Timer each second and resumes tasks whose count reaches 1, while
 * removeRetry and clearAll stop the Timer once the list is empty. retryCounts and failCounts are
 * each guarded by locking on the map itself.
 */
package app.download.callback;

import com.selsarel.main.business.download.business.DownloadTaskController;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.EventBus;
import com.selsarel.main.ui.nofication.NotificationHelper;

import android.content.Context;

import androidx.annotation.NonNull;

import app.util2.AppUtils;

import com.selsarel.main.business.download.model.DownloadTaskData;

import java.util.HashMap;
import java.util.Timer;

import org.greenrobot.eventbus.ThreadMode;

import com.welvelix.common.AppContext;
import app.logging.Logger2;

public final class DownloadRetryController {
    public static final Logger2 logger = new Logger2("DownloadTaskRetryController");

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile DownloadRetryController instance = null;
    public final Context context;
    public final HashMap<Long, Integer> retryCounts = new HashMap<>();
    public final HashMap<Long, Integer> failCounts = new HashMap<>();
    public Timer timer;

    public DownloadRetryController(Context context) {
        this.context = context;
    }

    public static DownloadRetryController getInstance(Context context) {
        if (null == instance) {
            synchronized (DownloadRetryController.class) {
                if (null == instance) {
                    // The application context is kept rather than the caller's context, so the
                    // singleton holds no caller-scoped context.
                    instance = new DownloadRetryController(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Returns the remaining countdown for a task, or 0 when the task is not queued for retry.
     */
    public final int getRetryCount(long taskId) {
        synchronized (retryCounts) {
            if (retryCounts.containsKey(taskId)) {
                Integer retryCount = retryCounts.get(taskId);
                return retryCount != null ? retryCount : 0;
            }
            return 0;
        }
    }

    /**
     * Reads failCounts: a task counts as exhausted at 5 or more recorded failures, and a missing
     * entry counts as 0.
     */
    public final boolean hasExceededRetries(long taskId) {
        synchronized (failCounts) {
            Integer retryCount = failCounts.get(taskId);
            return (retryCount != null ? retryCount : 0) >= 5;
        }
    }

    public final void removeRetry(long taskId) {
        synchronized (retryCounts) {
            if (retryCounts.containsKey(taskId)) {
                retryCounts.remove(taskId);
                // Cancelling the timer when the last entry goes lets the next addRetry start a
                // fresh one, since a cancelled Timer cannot be rescheduled.
                if (retryCounts.size() <= 0 && timer != null) {
                    timer.cancel();
                    timer = null;
                }
                logger.info("remove retry, taskId:" + taskId);
            }
        }
    }

    /**
     * Clears both maps, stops the countdown and posts ClearAllEvent; RetryCountDownTask calls this
     * when the network is gone.
     */
    public final void clearAll() {
        synchronized (retryCounts) {
            retryCounts.clear();
        }
        synchronized (failCounts) {
            failCounts.clear();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        EventBus.getDefault().post(new ClearAllEvent());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDownloadTaskUpdate(@NonNull DownloadTaskController.DownloadTaskUpdateEvent update) {
        // A progress update means the task is running again, so its failure count is reset and no
        // retry bookkeeping is touched.
        if (update.updateType == DownloadTaskController.DownloadTaskUpdateType.ProgressChange) {
            synchronized (failCounts) {
                failCounts.remove(update.taskId);
            }
            return;
        }
        logger.info("onDownloadTaskUpdate, taskId: " + update.taskId + ", updateType: " + update.updateType);
        if (update.updateType == DownloadTaskController.DownloadTaskUpdateType.onError) {
            DownloadTaskController storage = DownloadTaskController.getInstance(context);
            DownloadTaskData task = storage.getTask(update.taskId);
            if (task != null) {
                if (AppUtils.isNetworkAvailable(context)) {
                    logger.info("task error code: " + task.errorCode);
                    // Error code 2 skips the retry path and goes straight to the notification
                    // handling below.
                    if (task.errorCode != 2) {

                        if (!hasExceededRetries(task.id)) {
                            logger.info("Add into retry list, task id: " + task.id);
                            addRetry(task.id);
                            // Returns early so that the removeRetry at the end does not drop the
                            // entry just added.
                            return;
                        } else {
                            logger.info("Have retry for 5 times but no one success. Cancel retry");
                        }
                    }
                }

                // Reached with no network, with error code 2, or with retries exhausted; only
                // video tasks get a notification, posted on the main thread.
                if (task.isVideo()) {
                    AppContext.runOnMainUiThread(() -> NotificationHelper.startNotificationWithSingleFailed(context, task.getId(), task.getName()));
                } else {
                    logger.info("Not video, don't show failed notification, mimeType: " + task.mimeType);
                }
            }
        }
        // Every non-progress update that did not just queue a retry takes the task off the retry
        // list, including errors whose task is no longer stored.
        removeRetry(update.taskId);
    }

    /**
     * A task that is already queued keeps its current countdown. A new task starts at 30, which
     * RetryCountDownTask lowers by one per tick until the tick that finds 1 resumes it.
     */
    private void addRetry(long taskId) {
        synchronized (retryCounts) {
            if (retryCounts.containsKey(taskId)) {
                return;
            }
            logger.info("add retry, taskId:" + taskId);
            retryCounts.put(taskId, 30);
            retryCounts.size();
            // Only the first entry starts the timer, which fires immediately and then every 1000
            // ms at a fixed rate.
            if (retryCounts.size() == 1 && timer == null) {
                logger.info("startCountDownTimer");
                timer = new Timer();
                timer.scheduleAtFixedRate(new RetryCountDownTask(DownloadRetryController.this), 0, 1000);
            }
        }
    }

    /**
     * Posted to EventBus when the list is cleared and after each countdown tick; it carries no
     * data.
     */
    public static final class ClearAllEvent {
    }
}
