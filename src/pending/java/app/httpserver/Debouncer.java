package app.httpserver;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.applovin.impl.adview.q_2;

import support.Guard;

/**
 * Retries a check on the main looper until it succeeds or fails three times in a row, then runs
 * the callback once.
 */
public final class Debouncer {

    @NonNull
    public final Guard guard;
    @NonNull
    public final Handler handler;
    @NonNull
    public final q_2 pollTask;
    @NonNull
    public final Runnable callback;

    public boolean pending;
    public boolean dispatched;
    public int consecutiveFailures;

    /**
     * Bumped on every schedule and cancel, so a result carrying an older generation is ignored.
     */
    public int generation;

    public Debouncer(@NonNull Runnable callback) {
        this.guard = new Guard();
        this.pollTask = new q_2(this, 2);
        this.handler = new Handler(Looper.getMainLooper());
        this.callback = callback;
    }

    public void schedule() {
        // A second schedule while one is pending is a no-op and does not reset the failure count.
        if (pending) return;
        pending = true;
        generation++;
        consecutiveFailures = 0;
        handler.post(pollTask);
    }

    public void cancel() {
        pending = false;
        dispatched = false;
        consecutiveFailures = 0;
        generation++;
        handler.removeCallbacks(pollTask);
    }
}
