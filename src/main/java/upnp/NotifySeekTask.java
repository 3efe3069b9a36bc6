/*
 * Runnable holding a boolean outcome that it hands, boxed as a Boolean, to a ResultCallback2 when
 * run; nothing is computed at run time.
 */
package upnp;

import cast.media.ResultCallback2;

public final class NotifySeekTask implements Runnable {
    public final ResultCallback2 listener;
    public final boolean value;

    public NotifySeekTask(ResultCallback2 resultCallback2, boolean result) {
        this.listener = resultCallback2;
        this.value = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.listener.onResult(Boolean.valueOf(this.value));
    }
}
