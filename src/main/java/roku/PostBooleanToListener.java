package roku;

/**
 * Carries a boolean to DebounceCallback.onResult; the heartbeat task posts it via AppContext.
 */
public final class PostBooleanToListener implements Runnable {
    public final app.httpserver.DebounceCallback callback;
    public final boolean value;
    public PostBooleanToListener(final app.httpserver.DebounceCallback callback, final boolean value) {
        this.callback = callback;
        this.value = value;
    }
    @Override
    public void run() {
        callback.onResult(value);
    }
}
