/*
 * Runnable holding a boolean outcome that it hands, boxed, to a PlayStateCallback when run;
 * PlayOrResumeTask posts one through AppContext.runOnUiThread with the play result.
 */
package upnp;

import cast.controller.PlayStateCallback;

public final class NotifyLoginTask implements Runnable {
    public final PlayStateCallback listener;
    public final boolean value;

    public NotifyLoginTask(PlayStateCallback playStateCallback, boolean result) {
        this.listener = playStateCallback;
        this.value = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.listener.onResult(Boolean.valueOf(this.value));
    }
}
