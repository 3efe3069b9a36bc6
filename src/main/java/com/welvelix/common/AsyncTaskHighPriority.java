package com.welvelix.common;

import android.os.AsyncTask;
import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs AsyncTasks in parallel on a pool of its own whose threads have foreground priority, so
 * user-facing work (loading the video to play) does not queue behind background tasks.
 */
public final class AsyncTaskHighPriority {
    private static final int CORE_POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());
    private static final AtomicInteger sThreadCount = new AtomicInteger(1);

    private static final Executor sExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE, 30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), runnable -> new Thread(() -> {
                Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
                runnable.run();
            }, "AsyncTaskHighPriority #" + sThreadCount.getAndIncrement()));

    private AsyncTaskHighPriority() {
    }

    @SafeVarargs
    public static <Params> void executeParallel(AsyncTask<Params, ?, ?> task, Params... params) {
        task.executeOnExecutor(sExecutor, params);
    }
}
