/*
 * Collapses repeated submit calls into runs started through a BounceRunnable on an app executor. A
 * dedicated background HandlerThread is used only to delay the next start. submit starts a run at
 * once when none has been recorded or the delay since lastRunTime has passed. Otherwise it
 * schedules timerTask for the rest of the delay. It only marks pending while a run is in flight or
 * a delayed start is already queued. The state fields are volatile because they are read and
 * written across threads. After destroy, every call is a no-op.
 */
package app.core2;

import com.welvelix.common.ThreadPoolExecutors;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.TimerTask;
import java.util.function.Consumer;

import runnables.BounceRunnable;

// Throttles consumer runs so that they start at least delayMillis apart
public final class BounceReducer<Param> {
    public static final Logger2 LOG = new Logger2("BounceReducer");
    /**
     * Elapsed-realtime time at which the last run started. A value of 0 or less counts as no run
     * yet, so submit executes at once.
     */
    public volatile long lastRunTime;
    public volatile boolean pending;
    public volatile boolean running;
    public Handler handler;
    public HandlerThread thread;
    public final Consumer<Param> consumer;
    public final boolean useSerialExecutor;
    public final long delayMillis = 1000;
    /**
     * Runs on the handler thread once the delay ends. It re-checks handler because destroy may
     * have cleared it after the task was posted.
     */
    public final TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if (handler == null) {
                LOG.debug("Handler is null, skip execute next task");
                return;
            }
            execute();
        }
    };

    /**
     * Starts a background-priority HandlerThread straight away, so each instance owns a thread
     * until destroy is called.
     */
    public BounceReducer(@NonNull Consumer consumer) {
        useSerialExecutor = true;
        this.consumer = consumer;
        thread = new HandlerThread("BounceReducerHandler", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void destroy() {
        if (handler == null) {
            LOG.debug("Already destroyed, skip destroy call");
            return;
        }
        // Removes any delayed timerTask before quitting, so no start fires after destroy.
        handler.removeCallbacksAndMessages(null);
        if (thread != null) {
            // quitSafely lets messages that are already due run before the looper stops. Nulling
            // handler then turns every later call into a no-op.
            thread.quitSafely();
            thread = null;
            handler = null;
        }
    }

    public void execute() {
        if (handler == null) {
            LOG.debug("Handler is null, skip execute");
            return;
        }
        // Marked running before the hand-off, so a submit that arrives in the meantime only sets
        // pending.
        running = true;

        final BounceRunnable runnable = new BounceRunnable(this, 1);

        // When useSerialExecutor is set, as the constructor does, the runnable goes to
        // AppExecutors; otherwise it goes to the normal-priority thread pool.
        if (useSerialExecutor) {
            AppExecutors.AppContext(runnable);
        } else {
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
        }
    }

    public void submit() {
        if (handler == null) {
            LOG.debug("Already destroyed, skip submit call");
            return;
        }
        // Example with the 1000 ms delay: the last run started at 5000 and submit is called at
        // 5300. remainingTime is 1000 − 300 = 700, so timerTask is posted for 700 ms. A second
        // submit at 5400 finds that timer already queued and only sets pending.
        if (running) {
            pending = true;
            LOG.debug("Already running, set pending task");
        } else {
            final long elapsed = lastRunTime;
            if (elapsed > 0) {
                long now = SystemClock.elapsedRealtime();
                long remainingTime = delayMillis - (now - elapsed);
                if (remainingTime > 0) {
                    if (!handler.hasCallbacks(timerTask)) {
                        handler.postDelayed(timerTask, remainingTime);
                    } else {
                        pending = true;
                    }
                } else {
                    LOG.debug("Execute now");
                    execute();
                }
            } else {
                LOG.debug("Execute now");
                execute();
            }
        }
    }
}
