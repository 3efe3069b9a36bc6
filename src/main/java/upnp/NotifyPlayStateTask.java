/*
 * Runnable holding a boolean outcome that it hands, boxed as a Boolean, to its PauseCallback's
 * onResult when run; nothing is computed at run time.
 */
package upnp;

import cast.controller.PauseCallback;

public final class NotifyPlayStateTask implements Runnable {
    public final PauseCallback listener;
    public final boolean value;

    public NotifyPlayStateTask(PauseCallback pauseCallback, boolean result) {
        this.listener = pauseCallback;
        this.value = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.listener.onResult(Boolean.valueOf(this.value));
    }
}
