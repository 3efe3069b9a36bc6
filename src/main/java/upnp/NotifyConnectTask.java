/*
 * Runnable holding a boolean outcome that it hands, boxed, to a ResultCallback2 when run;
 * StopPlaybackTask posts one through AppContext.runOnUiThread with the Stop result.
 */
package upnp;

import cast.media.ResultCallback2;

public final class NotifyConnectTask implements Runnable {
    public final ResultCallback2 listener;
    public final boolean value;

    public NotifyConnectTask(ResultCallback2 resultCallback2, boolean result) {
        this.listener = resultCallback2;
        this.value = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.listener.onResult(Boolean.valueOf(this.value));
    }
}
