package roku;

/**
 * Carries a long value to ResultCallback2.onResult, on whichever thread runs it.
 */
public final class PostLongToListener implements Runnable {
    public final cast.media.ResultCallback2<Long> callback;
    public final long value;
    public PostLongToListener(final cast.media.ResultCallback2<Long> callback, final long value) {
        this.callback = callback;
        this.value = value;
    }
    @Override
    public void run() {
        callback.onResult(value);
    }
}
