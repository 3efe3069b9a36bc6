package roku;

/**
 * Carries the seek-and-play result from RokuSeekPlayTask to PlayStateCallback.onResult.
 */
public final class PostBooleanToSeekListener implements Runnable {
    public final cast.controller.PlayStateCallback callback;
    public final boolean value;
    public PostBooleanToSeekListener(final cast.controller.PlayStateCallback callback, final boolean value) {
        this.callback = callback;
        this.value = value;
    }
    @Override
    public void run() {
        callback.onResult(value);
    }
}
