package roku;

/**
 * Carries the image load result from RokuMediaSupportTask to the caller's OnComplete.
 */
public final class PostBooleanToSupportListener implements Runnable {
    public final com.welvelix.thinkcast.core.OnComplete<Boolean> callback;
    public final boolean value;
    public PostBooleanToSupportListener(final com.welvelix.thinkcast.core.OnComplete<Boolean> callback, final boolean value) {
        this.callback = callback;
        this.value = value;
    }
    @Override
    public void run() {
        callback.onComplete(value);
    }
}
