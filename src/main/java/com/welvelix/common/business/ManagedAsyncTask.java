/*
 * Wraps AsyncTask so each run registers with TaskManager under a random id before it starts and
 * unregisters when its result is delivered, which lets code query a task's status by id alone. The
 * AsyncTask callbacks are final, so subclasses supply work through runInBackground and hook in
 * through onPreRun and onPostRun. A Handler created at start delivers the result for cancelled
 * runs.
 */
package com.welvelix.common.business;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;

import java.util.UUID;

public abstract class ManagedAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
        implements ManagedTask {

    private static final long MIN_INTERVAL_PUBLISH_PROGRESS_MS = 200L; // 200ms

    private long mLastPublishProgressTime;
    /**
     * Generated once per instance, so each task object has its own id for all TaskManager calls.
     */
    private String mTaskId = UUID.randomUUID().toString();

    private Handler mHandler;

    @Override
    public final void onPreExecute() {
        TaskManager.getInstance().reportTaskStarted(mTaskId, this);

        // Created here rather than in doInBackground so it binds to the Looper of the thread that
        // started the task, where the cancelled-result post must run.
        mHandler = new Handler();
        onPreRun();
    }

    public void onPreRun() {
    }

    public String getTaskId() {
        return mTaskId;
    }

    @Override
    public final Result doInBackground(final Params... params) {
        final Result result = runInBackground(params);

        // A cancelled AsyncTask skips onPostExecute, so deliver it manually on the handler's thread
        if (isCancelled()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onPostExecute(result);
                }
            });
        }

        return result;
    }

    public abstract Result runInBackground(final Params... params);

    @Override
    public final void onPostExecute(final Result result) {
        TaskManager.getInstance().reportTaskStopped(mTaskId);

        onPostRun(result);
    }

    public void onPostRun(Result result) {
    }

    public boolean isTaskPerforming() {
        return (getStatus() == AsyncTask.Status.RUNNING);
    }

    @SuppressWarnings("unused")
    public final void publishProgressAvoidingTooFrequency(Progress... values) {
        // Drops calls within 200 ms of the last published one. Example: published at 1000 ms, a
        // call at 1150 ms is dropped, one at 1250 ms is published.
        if (SystemClock.elapsedRealtime() - mLastPublishProgressTime < MIN_INTERVAL_PUBLISH_PROGRESS_MS) {
            return;
        }

        mLastPublishProgressTime = SystemClock.elapsedRealtime();
        publishProgress(values);
    }
}
