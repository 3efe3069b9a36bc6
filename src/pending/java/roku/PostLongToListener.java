package roku;

/**
 * Carries a long value to FastScrollListener.onValue, on whichever thread runs it.
 */
public final class PostLongToListener implements Runnable {
    public final app.player.fullscreen.FastScrollListener callback;
    public final long value;
    public PostLongToListener(final app.player.fullscreen.FastScrollListener callback, final long value) {
        this.callback = callback;
        this.value = value;
    }
    @Override
    public void run() {
        callback.onValue(value);
    }
}
