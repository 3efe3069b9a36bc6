/*
 * Delivers a fixed boolean to a ResultCallback2 when run; RokuConnectCheckTask posts it to the
 * main UI thread.
 */
package roku;

public final class PostBooleanToScanListener implements Runnable {
    public final cast.media.ResultCallback2 callback;
    public final boolean value;
    public PostBooleanToScanListener(final cast.media.ResultCallback2 callback, final boolean value) {
        this.callback = callback;
        this.value = value;
    }
    @Override
    public void run() {
        callback.onResult(value);
    }
}
