/*
 * Starts loading a vault entry for taskId when posted from MainActivity. Unless the activity is
 * finishing, it builds a VaultLoadTask from the DownloadTaskController instance, the id and the
 * activity, and runs it on the high-priority pool, so run returns at once.
 */
package app.ui.listeners;

import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;
import com.selsarel.main.business.download.business.DownloadTaskController;
import app.media3.AppResolver;
import app.media3.VaultLoadTask;
import com.selsarel.main.ui.activity.MainActivity;

public final class VaultLoadRunnable implements Runnable
{
    public final MainActivity activity;
    public final long taskId;

    public VaultLoadRunnable(MainActivity activity, long taskId)
    {
        this.activity = activity;
        this.taskId = taskId;
    }

    @Override
    public final void run()
    {
        Logger2 logger = MainActivity.logger;
        MainActivity activity = this.activity;

        // The finishing check stops new work from starting for a closing activity.
        if(activity.isFinishing())
            return;

        Logger2 resolverLogger = AppResolver.logger;

        DownloadTaskController storage =
                DownloadTaskController.getInstance(activity);
        VaultLoadTask task =
                new VaultLoadTask(storage, taskId, activity);

        // Runs the load asynchronously; nothing here waits for it.
        ThreadPoolExecutors.HIGH_PRIORITY.execute(task);
    }
}
