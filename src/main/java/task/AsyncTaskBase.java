/*
 * Base for background tasks that registers each started task under a random id in the shared
 * TaskRegistry, delivers its result on the thread that started it and throttles progress updates.
 * Subclasses put their work in runInBackground and get the outcome in onTaskResult, which runs
 * after the registry entry is removed, for cancelled tasks as well.
 */
package task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.UUID;

public abstract class AsyncTaskBase<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> implements TaskRunState {
    public final String id = UUID.randomUUID().toString();
    public Handler handler;
    public long lastPublishTime;

    @Override
    public final boolean isRunning() {
        return super.getStatus() == AsyncTask.Status.RUNNING;
    }

    @Override
    public final void onPreExecute() {
        // Runs on the thread that calls execute; new Handler() binds to that thread's Looper,
        // which the cancel path in doInBackground posts back to.
        HashMap<String, WeakReference<AsyncTaskBase<?, ?, ?>>> tasks = TaskRegistry.getInstance().tasks;
        WeakReference<AsyncTaskBase<?, ?, ?>> taskRef = new WeakReference<>(this);
        tasks.put(id, taskRef);
        handler = new Handler();
        onPreStart();
    }

    public void onPreStart() {
    }

    @Override
    public final Result doInBackground(Params... params) {
        Result finalResult = runInBackground(params);
        if (isCancelled()) {
            // A cancelled task gets no onPostExecute from AsyncTask, so deliver it here
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    onPostExecute(finalResult);
                }
            });
        }
        return finalResult;
    }

    public abstract Result runInBackground(Params... params);

    /**
     * Drops, rather than queues, any call within 200 ms of the last publish: with calls at 1000,
     * 1100 and 1250 ms, only the first and last reach onProgressUpdate.
     */
    public final void publishProgressThrottled(Progress... progress) {
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastPublishTime >= 200L) {
            lastPublishTime = SystemClock.elapsedRealtime();
            super.publishProgress(progress);
        }
    }

    @Override
    public final void onPostExecute(Result result) {
        TaskRegistry.getInstance().tasks.remove(id);
        onTaskResult(result);
    }

    public abstract void onTaskResult(Result result);
}
