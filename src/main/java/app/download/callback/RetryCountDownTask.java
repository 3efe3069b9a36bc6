/*
 * Runs once per timer tick for DownloadRetryController, lowering every queued task's countdown and
 * resuming the tasks whose countdown ends. With no network it clears the whole retry list instead,
 * which also cancels the timer.
 */
package app.download.callback;

import com.selsarel.main.business.download.business.DownloadTaskController;
import org.greenrobot.eventbus.EventBus;

import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TimerTask;

import com.welvelix.common.AppContext;

public final class RetryCountDownTask extends TimerTask {

    public final DownloadRetryController retryController;

    public RetryCountDownTask(DownloadRetryController retryController) {
        this.retryController = retryController;
    }

    @Override
    public final void run() {
        if (!AppUtils.isNetworkAvailable(retryController.context)) {
            retryController.clearAll();
            return;
        }
        // Due ids are collected under the lock and handled after it, because removeRetry removes
        // map keys and would break the keySet iteration.
        ArrayList<Long> retryTaskIds = new ArrayList<>();
        synchronized (retryController.retryCounts) {
            Iterator<Long> taskIdItr = retryController.retryCounts.keySet().iterator();
            while (taskIdItr.hasNext()) {
                long taskId = taskIdItr.next();
                Integer count = retryController.retryCounts.get(taskId);
                if (count == null) {
                    continue;
                }
                // A count of 1 means the task is due now: an entry added at 30 is decremented on
                // 29 ticks and resumed on the 30th.
                if (count == 1) {
                    retryTaskIds.add(taskId);
                } else {
                    DownloadRetryController.logger.info("Count down. Task Id: " + taskId + ", count: " + count);
                    retryController.retryCounts.put(taskId, count - 1);
                }
            }
        }
        int size = retryTaskIds.size();
        for (int i = 0; i < size; i++) {
            long taskId = retryTaskIds.get(i);
            DownloadRetryController.logger.info("Resume task: " + taskId);
            // The resume is posted through AppContext rather than run on the timer thread.
            AppContext.post(()
                    -> DownloadTaskController.getInstance(retryController.context).resumeTask(taskId, true));
            retryController.removeRetry(taskId);
        }
        // Posted on every tick, even when no task was resumed.
        EventBus.getDefault().post(new DownloadRetryController.ClearAllEvent());
    }
}
