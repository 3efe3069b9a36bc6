/*
 * Sends an AVTransport Stop for instance 0 to a DlnaDevice's underlying Device and reports whether
 * postControlAction succeeded to a ResultCallback2, via a NotifyConnectTask posted with
 * AppContext.runOnUiThread. A missing service or Stop action counts as false.
 */
package upnp;

import com.welvelix.common.AppContext;

import cast.media.ResultCallback2;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;

public final class StopPlaybackTask implements Runnable {
    public final DlnaDevice controller;
    public final ResultCallback2 callback;

    public StopPlaybackTask(DlnaDevice dlnaDevice, ResultCallback2 resultCallback2) {
        this.controller = dlnaDevice;
        this.callback = resultCallback2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DlnaDevice dlnaDevice = this.controller;
        Device device = dlnaDevice.device;
        // Mode is read once up front; both branches send the same Stop request, and only a device
        // in Image mode has its mode reset.
        boolean isImageMode = dlnaDevice.mode == DlnaDevice.MediaType.Image;
        boolean stopped = false;
        if (isImageMode) {
            Service service = device.getService("urn:schemas-upnp-org:service:AVTransport:1");
            if (service != null) {
                Action action = service.getAction("Stop");
                if (action != null) {
                    action.setArgumentValue("InstanceID", 0);
                    stopped = action.postControlAction();
                }
            }
            if (stopped) {
                // Image mode goes back to Default only when the Stop post succeeded; on failure
                // the device stays in Image mode.
                dlnaDevice.mode = DlnaDevice.MediaType.Default;
            }
        } else {
            Service service = device.getService("urn:schemas-upnp-org:service:AVTransport:1");
            if (service != null) {
                Action action = service.getAction("Stop");
                if (action != null) {
                    action.setArgumentValue("InstanceID", 0);
                    stopped = action.postControlAction();
                }
            }
        }
        AppContext.runOnUiThread(new NotifyConnectTask(this.callback, stopped));
    }
}
