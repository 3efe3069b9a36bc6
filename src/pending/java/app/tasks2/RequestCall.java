package app.tasks2;

import androidx.annotation.NonNull;

import httpcall.HttpCall;

/**
 * Cancelable handle for a request call that is in flight.
 */
public final class RequestCall implements Cancelable {
    @NonNull
    public final HttpCall call;

    /**
     * Holds the call so callers can cancel it later.
     */
    public RequestCall(@NonNull final HttpCall call) {
        this.call = call;
    }

    @Override
    public void cancel() {
        // Cancelling twice does nothing, so callers may cancel without tracking state.
        if (call.canceled) {
            return;
        }
        call.cancel();
    }
}
