package app.music.callbacks;

/**
 * Callback with a single completion notification.
 */
public interface CompletionCallback {
    /**
     * Called when the operation has finished.
     */
    void onCompleted();
}
