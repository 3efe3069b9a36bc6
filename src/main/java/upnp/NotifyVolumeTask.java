/*
 * Runnable that passes a float, boxed, to a ResultCallback2 when run; BackgroundTask posts one
 * with the volume fraction, float argument first.
 */
package upnp;

import cast.media.ResultCallback2;

public final class NotifyVolumeTask implements Runnable {
    public final ResultCallback2 listener;
    public final float value;

    public NotifyVolumeTask(float f, ResultCallback2 resultCallback2) {
        this.listener = resultCallback2;
        this.value = f;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.listener.onResult(Float.valueOf(this.value));
    }
}
