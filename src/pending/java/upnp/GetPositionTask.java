/*
 * Queries a DlnaDevice's AVTransport GetPositionInfo for instance 0 and posts the playback
 * position string, in a DispatchTask built with 1 and the FastScrollListener, through
 * AppContext.runOnUiThread. RelTime is preferred, AbsTime is the fallback, and null is passed when
 * neither is usable.
 */
package upnp;

import com.welvelix.common.AppContext;

import app.player.fullscreen.FastScrollListener;

import com.welvelix.thcommon_newsui.domain.presenter.DispatchTask;

import dlna.control.DlnaCommands;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;

public final class GetPositionTask implements Runnable {
    public final DlnaDevice controller;
    public final FastScrollListener callback;

    public GetPositionTask(DlnaDevice dlnaDevice, FastScrollListener fastScrollListener) {
        this.controller = dlnaDevice;
        this.callback = fastScrollListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DlnaDevice dlnaDevice = this.controller;
        Device device = dlnaDevice.device;
        Service service = device.getService("urn:schemas-upnp-org:service:AVTransport:1");
        String position = null;
        if (service != null) {
            Action action = service.getAction("GetPositionInfo");
            if (action != null) {
                action.setArgumentValue("InstanceID", 0);
                if (action.postControlAction()) {
                    String relTime = action.getArgumentValue("RelTime");
                    // Each time string must pass DlnaCommands.isValidValue; AbsTime is read only
                    // when RelTime fails it.
                    if (DlnaCommands.isValidValue(relTime)) {
                        position = relTime;
                    } else {
                        String absTime = action.getArgumentValue("AbsTime");
                        if (DlnaCommands.isValidValue(absTime)) {
                            position = absTime;
                        }
                    }
                }
            }
        }
        // Posted in every case; position is null when the service or action is missing, the post
        // fails or both times are rejected.
        AppContext.runOnUiThread(new DispatchTask(1, this.callback, position));
    }
}
