/*
 * When run, reports a finished fetch to RemoteConfigManager2 as unsuccessful.
 */
package app.condition;

public final class DeferredFetchRunnable implements Runnable {
    @Override
    public final void run() {
        RemoteConfigManager2.onFetchComplete(false, true);
    }
}
