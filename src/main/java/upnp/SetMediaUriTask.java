package upnp;

import android.text.TextUtils;

import com.welvelix.common.AppContext;

import cast.media.ResultCallback2;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;

/**
 * Loads a media URI onto the renderer through SetAVTransportURI. The result goes to the callback
 * on the UI thread.
 */
public final class SetMediaUriTask implements Runnable {
    public final DlnaDevice controller;
    public final String uri;
    public final String metadata;
    public final ResultCallback2 callback;

    public SetMediaUriTask(DlnaDevice dlnaDevice, String str, String str2, ResultCallback2 resultCallback2) {
        this.controller = dlnaDevice;
        this.uri = str;
        this.metadata = str2;
        this.callback = resultCallback2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DlnaDevice dlnaDevice = this.controller;
        Device device = dlnaDevice.device;
        String str = this.uri;
        boolean z = false;
        // An empty or null URI sends nothing and reports false.
        if (!TextUtils.isEmpty(str)) {
            Service service = device.getService("urn:schemas-upnp-org:service:AVTransport:1");
            if (service != null) {
                Action action = service.getAction("SetAVTransportURI");
                if (action != null) {
                    action.setArgumentValue("InstanceID", 0);
                    action.setArgumentValue("CurrentURI", str);
                    String str3 = this.metadata;
                    // Empty metadata is sent as an empty string, as AVTransport expects.
                    if (TextUtils.isEmpty(str3)) {
                        action.setArgumentValue("CurrentURIMetaData", "");
                    } else {
                        action.setArgumentValue("CurrentURIMetaData", str3);
                    }
                    z = action.postControlAction();
                }
            }
        }
        // mode is reset only on success, and only after the callback is posted. The callback can't
        // rely on the new mode being set yet.
        AppContext.runOnUiThread(new NotifyStopTask(this.callback, z));
        if (z) {
            dlnaDevice.mode = DlnaDevice.MediaType.Default;
        }
    }
}
