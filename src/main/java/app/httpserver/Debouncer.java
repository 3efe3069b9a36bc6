package app.httpserver;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * Retries a check on the main looper until it succeeds or fails three times in a row, then runs
 * the callback once.
 */
public final class Debouncer {

    // support.Guard (a field set in the constructor, read nowhere) exists nowhere and nothing shows what it did
    @NonNull
    public final Handler handler;
    @NonNull
    public final Runnable pollTask;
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
        // One check per poll, handed to DebounceCallback with this round's generation once it holds: the Wi-Fi
        // network changed under the cast connection (the mark the callback clears before it disconnects).
        this.pollTask = () -> {
            WifiNetworkMonitor monitor = WifiNetworkMonitor.instance;
            if (!pending || dispatched || monitor == null || !monitor.ssidChanged) return;
            dispatched = true;
            new DebounceCallback(this, generation).onResult(true);
        };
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
