/*
 * Shared thread pool for background tasks, sized from the CPU count and built once in a static
 * initializer.
 */
package worker;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class AsyncTaskPool
{
  public static final ThreadPoolExecutor EXECUTOR;

  static
  {
    int availableProcessors = Runtime.getRuntime().availableProcessors();
    // The core size is clamped to 2..4, and the maximum is 2n+1. For example, 8 CPUs give 4 core
    // and 17 max, and 1 CPU gives 2 and 3.
    int max = Math.max(2, Math.min(availableProcessors - 1, 4));
    int count = (availableProcessors * 2) + 1;

    // Threads beyond the core count start only when the 128-slot queue is full. Past the maximum,
    // DiscardPolicy drops new tasks without an error.
    EXECUTOR = new ThreadPoolExecutor(
      max, count, 30L, TimeUnit.SECONDS,
      new LinkedBlockingQueue(128),
      new ThreadFactory()
      {
        public final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public final Thread newThread(Runnable runnable)
        {
          // The counter starts at 1, so threads are named CustomAsyncTask #1, #2 and so on.
          return new Thread(runnable, "CustomAsyncTask #" + threadCount.getAndIncrement());
        }
      },
      new ThreadPoolExecutor.DiscardPolicy()
    );
  }
}
