/*
 * Provides three shared thread pools that differ only in the priority and names of the threads
 * they create, so callers pick a pool by how urgent their background work is. Each public executor
 * has its own unbounded work queue and its own thread factory, and all three share the sizing
 * derived from the processor count.
 */
package com.welvelix.common;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolExecutors {
    /**
     * The private constructor keeps the class from being instantiated; it holds only static
     * members.
     */
    private ThreadPoolExecutors() {
    }

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Sizing example: with 4 available processors the core size is 5 and the maximum is 9; the
     * processor count is read once, when the class loads.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static final int KEEP_ALIVE = 1;

    private static final int RATE = 1;

    private static final ThreadFactory sHighPriorityThreadFactory = new ThreadFactory() {
        // Numbers threads from 1 separately in each pool, giving names such as ThreadPools:High
        // #1; the counter is atomic because any submitting thread may make a pool create a worker.
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            Thread result = new Thread(r, "ThreadPools:High #" + mCount.getAndIncrement());
            result.setPriority(Thread.MAX_PRIORITY);
            return result;
        }
    };

    private static final ThreadFactory sNormalPriorityThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            Thread result = new Thread(r, "ThreadPools:Normal #" + mCount.getAndIncrement());
            result.setPriority(Thread.NORM_PRIORITY);
            return result;
        }
    };

    private static final ThreadFactory sLowPriorityThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            Thread result = new Thread(r, "ThreadPools:Low #" + mCount.getAndIncrement());
            result.setPriority(Thread.MIN_PRIORITY);
            return result;
        }
    };

    /**
     * An unbounded LinkedBlockingQueue is used, so once the core threads are busy, submitted tasks
     * wait in the queue instead of being rejected.
     */
    private static final BlockingQueue<Runnable> sHighPriorityPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>();
    private static final BlockingQueue<Runnable> sNormalPriorityPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>();
    private static final BlockingQueue<Runnable> sLowPriorityPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>();

    /**
     * Threads start lazily on first submission, and nothing in this class shuts these executors
     * down.
     */
    public static final Executor HIGH_PRIORITY = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sHighPriorityPoolWorkQueue, sHighPriorityThreadFactory);
    public static final Executor NORMAL_PRIORITY = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sNormalPriorityPoolWorkQueue, sNormalPriorityThreadFactory);
    public static final Executor LOW_PRIORITY = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sLowPriorityPoolWorkQueue, sLowPriorityThreadFactory);
}
