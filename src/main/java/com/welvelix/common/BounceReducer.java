/*
 * Throttles calls to a consumer. A submit runs the processor at once when no run is in progress
 * and the quiet period since the last run has passed. Submits made during a run, or within
 * mBouncePeriodInMs after one finished, are collapsed: only the latest param is kept and run
 * later. A private HandlerThread only schedules those delayed runs through mExecuteNextTask; the
 * processor itself runs on the main thread or a normal-priority pool. The volatile fields are
 * shared between these threads, and after destroy every entry point returns early.
 */
package com.welvelix.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.TimerTask;
import java.util.function.Consumer;

public class BounceReducer<Param> {
    private static final ThLog gDebug = ThLog.createCommonLogger("BounceReducer");

    private final Consumer<Param> mProcessor;
    private final long mBouncePeriodInMs;
    private final boolean mRunInMainThread;

    private Handler mHandler;
    private HandlerThread mHandlerThread;

    /**
     * True from the moment execute dispatches until the processor returns; submits seen while it
     * is true are deferred.
     */
    private volatile boolean mIsRunningTask;
    /**
     * Elapsed-realtime millis at which the last processor call returned; 0 means no run has
     * finished yet, so the first submit runs immediately.
     */
    private volatile long mTaskDoneTime;
    private volatile Param mPendingParam;
    private volatile boolean mHasNextRun;

    /**
     * Posted to the handler as a plain Runnable; using one shared instance lets hasCallbacks tell
     * whether a delayed run is already queued. It takes the latest pending param, clears it and
     * the next-run flag, then runs it.
     */
    private final TimerTask mExecuteNextTask = new TimerTask() {
        @Override
        public void run() {
            if (mHandler == null) {
                gDebug.d("Handler is null, skip execute next task");
                return;
            }
            Param param = mPendingParam;
            mPendingParam = null;
            mHasNextRun = false;
            execute(param);
        }
    };

    /**
     * Each instance starts its own background-priority HandlerThread, which keeps running until
     * destroy is called.
     */
    public BounceReducer(long bouncePeriodInMs,
                         boolean runInMainThread,
                         @NonNull Consumer<Param> processor) {
        mBouncePeriodInMs = bouncePeriodInMs;
        mRunInMainThread = runInMainThread;
        mProcessor = processor;

        mHandlerThread = new HandlerThread("BounceReducerHandler", Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    public void submit(Param param) {
        if (mHandler == null) {
            gDebug.d("Already destroyed, skip submit call");
            return;
        }

        // While a run is in progress the param is stored and one more run is flagged after it.
        if (mIsRunningTask) {
            mPendingParam = param;
            mHasNextRun = true;
            gDebug.d("Already running, set pending task");
            return;
        }

        if (mTaskDoneTime > 0) {
            // Example: with a 500 ms period and a run that finished 200 ms ago this gives 300, so
            // the run is delayed 300 ms; 600 ms ago gives -100 and the param runs now.
            long timeUntilNextRun = mBouncePeriodInMs - (SystemClock.elapsedRealtime() - mTaskDoneTime);
            if (timeUntilNextRun > 0) {
                // A delayed run is already posted: keep the newer param for it to pick up.
                if (!mHandler.hasCallbacks(mExecuteNextTask)) {
                    // No delayed run queued yet: store the param and post the task for when the
                    // quiet period ends.
                    mPendingParam = param;
                    mHandler.postDelayed(mExecuteNextTask, timeUntilNextRun);
                } else {
                    mPendingParam = param;
                    mHasNextRun = true;
                }
                return;
            }
        }

        gDebug.d("Execute now");
        // Drops any older stored param, since this newer one is run now.
        mPendingParam = null;
        execute(param);
    }

    /**
     * Clears queued delayed runs, then quits the thread; messages already due may still finish
     * under quitSafely. Nulling mHandler makes every later call return early.
     */
    public void destroy() {
        if (mHandler == null) {
            gDebug.d("Already destroyed, skip destroy call");
            return;
        }
        mHandler.removeCallbacksAndMessages(null);

        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
            mHandlerThread = null;
            mHandler = null;
        }
    }

    private void execute(Param param) {
        if (mHandler == null) {
            gDebug.d("Handler is null, skip execute");
            return;
        }

        // Set before dispatch, so submits arriving before the runnable even starts are also
        // deferred.
        mIsRunningTask = true;

        Runnable doExecute = () -> {
            // Read once into a local: if destroy ran before the runnable starts, the processor is
            // not called.
            Handler handler = mHandler;
            if (handler == null) {
                gDebug.d("Handler is null, skip doExecute");
                return;
            }
            mProcessor.accept(param);
            // The time is taken after the processor returns, so the quiet period counts from
            // completion, not from start.
            mTaskDoneTime = SystemClock.elapsedRealtime();
            mIsRunningTask = false;
            // A submit made during this run left a param; it runs one full period after this run,
            // and the flag is cleared so it is scheduled once.
            if (mHasNextRun) {
                handler.postDelayed(mExecuteNextTask, mBouncePeriodInMs);
                mHasNextRun = false;
            }
        };

        // Chooses where the processor runs; the handler thread is never used for it.
        if (mRunInMainThread) {
            AppContext.runOnMainUiThread(doExecute);
        } else {
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(doExecute);
        }
    }
}
