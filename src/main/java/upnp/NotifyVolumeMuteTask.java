/*
 * Runnable holding a boolean outcome that it hands, boxed, to a VolumeCallback when run;
 * SetVolumeTask posts one through AppContext.runOnUiThread with the SetVolume result.
 */
package upnp;

import cast.controller.VolumeCallback;

public final class NotifyVolumeMuteTask implements Runnable {
    public final VolumeCallback listener;
    public final boolean value;

    public NotifyVolumeMuteTask(VolumeCallback volumeCallback, boolean result) {
        this.listener = volumeCallback;
        this.value = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.listener.onResult(Boolean.valueOf(this.value));
    }
}
