/*
 * Sends a UPnP AVTransport SetAVTransportURI request for instance 0 to a DlnaDevice's underlying
 * Device, with the media URI and its metadata. The boolean from postControlAction goes to the
 * ResultCallback2 through a NotifyStopTask posted with AppContext.runOnUiThread, and on success
 * the device's mode is set back to MediaType.Default.
 */
package upnp;

import android.text.TextUtils;

import com.welvelix.common.AppContext;

import cast.media.ResultCallback2;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;

public final class SetMediaUriTask implements Runnable {
    public final DlnaDevice controller;
    public final String uri;
    public final String metadata;
    public final ResultCallback2 callback;

    public SetMediaUriTask(DlnaDevice dlnaDevice, String mediaUri, String mediaMetadata, ResultCallback2 resultCallback2) {
        this.controller = dlnaDevice;
        this.uri = mediaUri;
        this.metadata = mediaMetadata;
        this.callback = resultCallback2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DlnaDevice dlnaDevice = this.controller;
        Device device = dlnaDevice.device;
        String mediaUri = this.uri;
        boolean success = false;
        // A null or empty URI sends nothing; success stays false and the callback is still told
        // false.
        if (!TextUtils.isEmpty(mediaUri)) {
            Service service = device.getService("urn:schemas-upnp-org:service:AVTransport:1");
            // A missing AVTransport service or SetAVTransportURI action likewise leaves success
            // false, with no error raised.
            if (service != null) {
                Action action = service.getAction("SetAVTransportURI");
                if (action != null) {
                    action.setArgumentValue("InstanceID", 0);
                    action.setArgumentValue("CurrentURI", mediaUri);
                    String mediaMetadata = this.metadata;
                    // Empty metadata is sent as an empty string, as AVTransport expects.
                    if (TextUtils.isEmpty(mediaMetadata)) {
                        action.setArgumentValue("CurrentURIMetaData", "");
                    } else {
                        action.setArgumentValue("CurrentURIMetaData", mediaMetadata);
                    }
                    success = action.postControlAction();
                }
            }
        }
        // The result is posted before the mode is written, so the mode change made on this thread
        // follows the post rather than preceding the callback.
        AppContext.runOnUiThread(new NotifyStopTask(this.callback, success));
        if (success) {
            dlnaDevice.mode = DlnaDevice.MediaType.Default;
        }
    }
}
