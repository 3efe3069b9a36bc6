package async;

import android.os.AsyncTask;

/**
 * Starts AsyncTasks on the shared thread pool, so a scan or load runs alongside other tasks
 * instead of queuing behind them on the serial executor.
 */
public final class AsyncTaskRunner {

    private AsyncTaskRunner() {
    }

    @SafeVarargs
    public static <Params> void execute(AsyncTask<Params, ?, ?> task, Params... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
