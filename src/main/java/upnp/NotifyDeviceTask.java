/*
 * Runnable holding a boolean outcome that it hands, boxed as a Boolean, to its
 * LocalImageCallback's onResult when run; nothing is computed at run time.
 */
package upnp;

import cast.controller.LocalImageCallback;

public final class NotifyDeviceTask implements Runnable {
    public final LocalImageCallback listener;
    public final boolean value;

    public NotifyDeviceTask(LocalImageCallback localImageCallback, boolean result) {
        this.listener = localImageCallback;
        this.value = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.listener.onResult(Boolean.valueOf(this.value));
    }
}
