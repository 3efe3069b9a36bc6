/*
 * Runs caller-supplied tasks on a fixed-size pool, pulling them one at a time from a TasksProvider
 * rather than from a prepared list. execute seeds one task per thread, and each WorkerThread runs
 * its task and then calls onOneTaskDone. That method reports the result and then either shuts the
 * pool down, when the provider says all tasks are done or cancelled, or pops and submits the next
 * task. Calls that pop or report tasks are serialized on this instance, and the index and done
 * counters are shared atomics.
 */
package com.welvelix.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * If WorkerThread throws an exception, handle it in Task.doTask()!
 */
public class ThreadPoolTasksExecutor<ReturnValue, Task extends ThreadPoolTasksExecutor.BaseTask<ReturnValue>> {
    private static final ThLog gDebug = ThLog.fromClass(ThreadPoolTasksExecutor.class);

    private final TasksProvider<Task, ReturnValue> mTasksProvider;
    private final ExecutorService mExecutorService;
    /**
     * This index is passed to popNextTask; it starts at 0 and is used up by every pop, including
     * one that returns null.
     */
    private final AtomicInteger mTaskIndex = new AtomicInteger(0);
    /**
     * This count of completed tasks is passed to the provider; the first completion reports 1.
     */
    private final AtomicInteger mTaskDoneCount = new AtomicInteger(0);
    private final int mThreadPoolSize;

    public static abstract class BaseTask<ReturnValue> {
        public abstract ReturnValue doTask();
    }

    public static interface TasksProvider<Task, ReturnValue> {
        Task popNextTask(int taskIndex);

        void onTaskDone(Task currentTask, ReturnValue returnValue, int taskDoneCount);

        boolean areAllTasksDone(int taskDoneCount);

        boolean isCancelled();
    }

    public ThreadPoolTasksExecutor(int nThreads, TasksProvider<Task, ReturnValue> tasksProvider) {
        mThreadPoolSize = nThreads;
        mTasksProvider = tasksProvider;
        // newFixedThreadPool rejects nThreads below 1. Once a run has shut the pool down, the
        // executor rejects any later submission from this instance.
        mExecutorService = Executors.newFixedThreadPool(mThreadPoolSize);
    }

    /**
     * Asynchronous
     */
    public boolean execute() {

        // Submits at most one task per thread and stops at the first null; later tasks are fed one
        // at a time as earlier ones finish. Example: with a pool size of 3 and two tasks
        // available, two are submitted and indexes 0, 1 and 2 are used.
        boolean hasTasks = false;

        for (int i = 0; i < mThreadPoolSize; i++) {
            final Task task;
            synchronized (ThreadPoolTasksExecutor.this) {
                task = mTasksProvider.popNextTask(mTaskIndex.getAndIncrement());
            }
            if (task != null) {
                hasTasks = true;
                mExecutorService.execute(new WorkerThread(task));
            } else {
                break;
            }
        }

        // With nothing submitted, no worker would ever reach the shutdown in onOneTaskDone, so the
        // pool is closed here and false is returned.
        if (!hasTasks) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }

        return hasTasks;
    }

    /**
     * Synchronous
     */
    public boolean executeAndAwaitTermination() {
        // A false result from execute means nothing ran, and that is reported as true. Otherwise
        // the method waits up to 10 hours for the pool to terminate and returns false on timeout
        // or interrupt.
        if (execute()) {
            try {
                return mExecutorService.awaitTermination(10, TimeUnit.HOURS);
            } catch (InterruptedException e) {
                gDebug.e(e);
            }
            return false;
        }
        return true;
    }

    private void onOneTaskDone(Task doneTaskData, ReturnValue returnValue) {

        // The count is taken before the synchronized report, so each call to onTaskDone gets a
        // distinct count, though the counts may arrive out of order.
        final int taskDoneCount = mTaskDoneCount.incrementAndGet();
        synchronized (ThreadPoolTasksExecutor.this) {
            mTasksProvider.onTaskDone(doneTaskData, returnValue, taskDoneCount);
        }

        // The all-done and cancelled checks run outside the lock. The repeated isShutdown check
        // inside the lock lets only one finishing worker shut the pool down, and shutdownNow also
        // interrupts any workers still running.
        if (mTasksProvider.areAllTasksDone(taskDoneCount)) {

            if (!mExecutorService.isShutdown()) {
                synchronized (ThreadPoolTasksExecutor.this) {
                    if (!mExecutorService.isShutdown()) {
                        mExecutorService.shutdown();
                        mExecutorService.shutdownNow();
                    }
                }
            }

            gDebug.d("All tasks done!");

        } else if (mTasksProvider.isCancelled()) {

            if (!mExecutorService.isShutdown()) {
                synchronized (ThreadPoolTasksExecutor.this) {
                    if (!mExecutorService.isShutdown()) {
                        mExecutorService.shutdown();
                        mExecutorService.shutdownNow();
                    }
                }
            }

            gDebug.d("Tasks cancelled!");

        } else {
            final Task task;
            synchronized (ThreadPoolTasksExecutor.this) {
                task = mTasksProvider.popNextTask(mTaskIndex.getAndIncrement());
            }
            // A null here ends this worker's chain without shutting the pool down.
            if (task != null) {
                mExecutorService.execute(new WorkerThread(task));
            } else {
                gDebug.d("No more tasks to do.");
            }
        }
    }

    public class WorkerThread implements Runnable {

        private final Task mTask;

        public WorkerThread(Task task) {
            mTask = task;
        }

        @Override
        public void run() {
            gDebug.d("Task start, " + Thread.currentThread().getName());
            // If doTask throws, onOneTaskDone is skipped, so no result is reported and no next
            // task is popped.
            ReturnValue returnValue = mTask.doTask();
            onOneTaskDone(mTask, returnValue);
            gDebug.d("Task end, " + Thread.currentThread().getName());
        }
    }
}
