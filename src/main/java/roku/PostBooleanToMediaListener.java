/*
 * Delivers a fixed boolean to a ResultCallback2 when run, on whichever thread runs it.
 */
package roku;

public final class PostBooleanToMediaListener implements Runnable {
    public final cast.media.ResultCallback2 callback;
    public final boolean value;
    public PostBooleanToMediaListener(final cast.media.ResultCallback2 callback, final boolean value) {
        this.callback = callback;
        this.value = value;
    }
    @Override
    public void run() {
        callback.onResult(value);
    }
}
