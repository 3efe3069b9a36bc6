/*
 * Holds one boolean and passes it to OnComplete.onComplete when run, on whichever thread runs it,
 * once per run.
 */
package roku;

/**
 * Carries the seek-and-play result from RokuSeekPlayTask to the caller's OnComplete.
 */
public final class PostBooleanToSeekListener implements Runnable {
    public final com.welvelix.thinkcast.core.OnComplete<Boolean> callback;
    public final boolean value;
    public PostBooleanToSeekListener(final com.welvelix.thinkcast.core.OnComplete<Boolean> callback, final boolean value) {
        this.callback = callback;
        this.value = value;
    }
    @Override
    public void run() {
        callback.onComplete(value);
    }
}
