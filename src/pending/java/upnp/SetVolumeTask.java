/*
 * Sets a DlnaDevice's volume from a fraction of its maximum: it scales the fraction by the
 * device's cached maxVolume, sends RenderingControl SetVolume on the Master channel for instance
 * 0, and reports whether the post succeeded to a VolumeCallback through a NotifyVolumeMuteTask
 * posted with AppContext.runOnUiThread.
 */
package upnp;

import android.text.TextUtils;

import com.welvelix.common.AppContext;

import app.logging.Logger2;

import cast.controller.VolumeCallback;

import dlna.control.DlnaCommands;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;

public final class SetVolumeTask implements Runnable {
    public final DlnaDevice controller;
    public final float volumePercentage;
    public final VolumeCallback callback;

    public SetVolumeTask(DlnaDevice dlnaDevice, float f, VolumeCallback volumeCallback) {
        this.controller = dlnaDevice;
        this.volumePercentage = f;
        this.callback = volumeCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DlnaDevice dlnaDevice = this.controller;
        Device device = dlnaDevice.device;
        // Shares maxVolume with the volume read in BackgroundTask: it is fetched from MaxValue
        // only while 0, and a missing, empty, unparseable or zero value becomes 100.
        if (dlnaDevice.maxVolume == 0) {
            String volumeDbRange = DlnaCommands.getVolumeDbRange(device, "MaxValue");
            int parseInt;
            try {
                parseInt = (volumeDbRange == null || TextUtils.isEmpty(volumeDbRange)) ? 100 : Integer.parseInt(volumeDbRange);
            } catch (NumberFormatException e) {
                parseInt = 100;
            }
            dlnaDevice.maxVolume = parseInt;
            if (parseInt == 0) {
                dlnaDevice.maxVolume = 100;
            }
        }
        float f = dlnaDevice.maxVolume;
        float f2 = this.volumePercentage;
        // The cast truncates toward zero and nothing is clamped: 0.35 of 100 gives 35, 0.5 of 65
        // gives 32, and 1.5 of 100 sends 150.
        int i = (int) (f * f2);
        DlnaDevice.LOG.debug("setVolume, volumePercentage: " + f2 + ", targetVolume: " + i);
        Logger2 logger2 = DlnaCommands.LOG;
        logger2.debug("setVolume\uff0c value: " + i);
        Service service = device.getService("urn:schemas-upnp-org:service:RenderingControl:1");
        boolean volume = false;
        if (service == null) {
            logger2.debug("setVolume failed. server is null");
        } else {
            Action action = service.getAction("SetVolume");
            if (action == null) {
                logger2.debug("setVolume failed. server is null");
            } else {
                action.setArgumentValue("InstanceID", 0);
                action.setArgumentValue("Channel", "Master");
                action.setArgumentValue("DesiredVolume", i);
                volume = action.postControlAction();
                logger2.debug("setVolume result: " + volume);
            }
        }
        // Posted whatever the outcome; a missing service or SetVolume action gives false.
        AppContext.runOnUiThread(new NotifyVolumeMuteTask(this.callback, volume));
    }
}
