package app.tasks2;

import androidx.annotation.NonNull;


/**
 * Cancelable handle for a request call that is in flight.
 */
public final class RequestCall implements Cancelable {
    @NonNull
    public final okhttp3.Call call;

    /**
     * Holds the call so callers can cancel it later.
     */
    public RequestCall(@NonNull final okhttp3.Call call) {
        this.call = call;
    }

    @Override
    public void cancel() {
        // Cancelling twice does nothing, so callers may cancel without tracking state.
        if (call.isCanceled()) {
            return;
        }
        call.cancel();
    }
}
