package report;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Shared executors of the web media detector: one ordered worker for the per-page JS config
 * injection, a scheduled worker for the global config refresh, and an I/O pool for the waits on
 * the background web view.
 */
public final class ThreadPools {
    public static final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    public static final ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
    public static final ExecutorService ioExecutor = Executors.newCachedThreadPool();

    private ThreadPools() {
    }
}
