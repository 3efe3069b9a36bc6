package roku;

/**
 * Carries the image load result from RokuMediaSupportTask to LocalImageCallback.onResult.
 */
public final class PostBooleanToSupportListener implements Runnable {
    public final cast.controller.LocalImageCallback callback;
    public final boolean value;
    public PostBooleanToSupportListener(final cast.controller.LocalImageCallback callback, final boolean value) {
        this.callback = callback;
        this.value = value;
    }
    @Override
    public void run() {
        callback.onResult(value);
    }
}
