/*
 * Runnable that looks up a download task by id and, when the task is found, posts a task built
 * from the activity and the task data to the UI thread. The lookup runs on whatever thread
 * executes this runnable; only the final step is moved. A missing task is logged and ends the run
 * without posting.
 */
package app.ui.helpers;

import androidx.fragment.app.FragmentActivity;

import com.ironsource.nh_2;
import com.selsarel.main.business.download.model.DownloadTaskData;

import com.welvelix.common.AppContext;
import com.selsarel.main.business.download.business.DownloadTaskController;

public final class DownloadCompleteNotifier implements Runnable {
  public final FragmentActivity activity;
  public final long taskId;

  public DownloadCompleteNotifier(FragmentActivity activity1, long taskId1) {
    activity = activity1;
    taskId = taskId1;
  }

  @Override
  public final void run() {
    DownloadTaskController callback = DownloadTaskController.getInstance(activity);
    DownloadTaskData data = callback.getTask(taskId);
    if (data == null) {
      MediaScanUtils.logger.debug(
          "Failed to get DownloadTaskData from task id: " + taskId + ", cancel showDownloadCompleteNotification");
      return;
    }

    if ("file:///android_asset/guide/index.html".equals(data.mimeType)) {
      return;
    }
    AppContext.runOnUiThread(new nh_2(1, activity, data));
  }
}
