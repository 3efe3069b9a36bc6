package concurrent;

import java.util.concurrent.Semaphore;

/**
 * Runs queued tasks one at a time: a task holds the queue's Lock while it runs and releases it
 * when done, letting the next task start.
 */
public final class TaskQueue {

    /** The permit a running task holds; release() hands it back to the queue. */
    public static final class Lock {
        private final Semaphore permits;

        public Lock(Semaphore permits) {
            this.permits = permits;
        }

        public void release() {
            permits.release();
        }
    }
}
