/*
 * Handles the result of one Debouncer poll. Results from an older generation, or arriving after
 * cancel, are ignored. Success, or a third consecutive failure, cancels the debouncer and runs its
 * callback; any other failure re-posts the poll 2000 ms later.
 */
package app.httpserver;

import app.player2.ResultCallback2;

public final class DebounceCallback implements ResultCallback2 {

    public final Debouncer debouncer;
    public final int generation;

    public DebounceCallback(Debouncer debouncer, int generation) {
        this.debouncer = debouncer;
        this.generation = generation;
    }

    @Override
    public final void onResult(Object input) {
        Boolean success = (Boolean) input;
        Debouncer self = debouncer;
        if (!self.pending || generation != self.generation) return;
        self.dispatched = false;
        // Example: with consecutiveFailures at 2, a false result gives 2 + 1 >= 3 and ends
        // polling; at 0 it only raises the count to 1.
        boolean terminate = Boolean.TRUE.equals(success) || self.consecutiveFailures + 1 >= 3;
        self.consecutiveFailures = Boolean.TRUE.equals(success) ? 0 : self.consecutiveFailures + 1;
        if (terminate) {
            self.cancel();
            self.callback.run();
        } else {
            Debouncer parent = self;
            if (parent.pending) {
                parent.handler.removeCallbacks(parent.pollTask);
                parent.handler.postDelayed(parent.pollTask, 2000);
            }
        }
    }
}
