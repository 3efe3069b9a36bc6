/*
 * Polls a DlnaDevice's AVTransport GetTransportInfo for instance 0 and turns CurrentTransportState
 * into a PlayState for an UpdateStateCallback. The caller supplies the state it last saw and a
 * timestamp on the SystemClock.elapsedRealtime clock; both feed the rule that holds back a STOPPED
 * seen shortly after playback starts. The result is posted through AppContext.runOnUiThread as an
 * r_2, or as a yi_2 when no state could be read.
 */
package upnp;

import android.os.SystemClock;

import com.applovin.impl.mediation.r_2;
import com.ironsource.yi_2;

import com.welvelix.common.AppContext;

import app.model.PlayState;

import cast.controller.UpdateStateCallback;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;

public final class GetTransportStateTask implements Runnable {
    public final DlnaDevice controller;
    public final PlayState previousState;
    public final UpdateStateCallback callback;
    public final long lastPlayTime;

    public GetTransportStateTask(DlnaDevice dlnaDevice, UpdateStateCallback updateStateCallback, PlayState playState, long j) {
        this.controller = dlnaDevice;
        this.callback = updateStateCallback;
        this.previousState = playState;
        this.lastPlayTime = j;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String transportState = null;
        DlnaDevice dlnaDevice = this.controller;
        Device device = dlnaDevice.device;
        // Both branches send the same request; the Image mode test doesn't change what is asked.
        boolean z = dlnaDevice.mode == DlnaDevice.MediaType.Image;
        if (z) {
            Service service = device.getService("urn:schemas-upnp-org:service:AVTransport:1");
            if (service != null) {
                Action action = service.getAction("GetTransportInfo");
                if (action != null) {
                    action.setArgumentValue("InstanceID", 0);
                    if (action.postControlAction()) {
                        transportState = action.getArgumentValue("CurrentTransportState");
                    }
                }
            }
        } else {
            Service service = device.getService("urn:schemas-upnp-org:service:AVTransport:1");
            if (service != null) {
                Action action = service.getAction("GetTransportInfo");
                if (action != null) {
                    action.setArgumentValue("InstanceID", 0);
                    if (action.postControlAction()) {
                        transportState = action.getArgumentValue("CurrentTransportState");
                    }
                }
            }
        }
        UpdateStateCallback updateStateCallback = this.callback;
        // Null means no service, no action or a failed post; a yi_2 built with the callback and 3
        // is posted and no PlayState is sent.
        if (transportState == null) {
            AppContext.runOnUiThread(new yi_2(updateStateCallback, 3));
            return;
        }
        // Matching is case-insensitive; any state string other than the four tested, such as
        // NO_MEDIA_PRESENT, keeps the previous state.
        PlayState playState = this.previousState;
        PlayState playState2 = PlayState.PLAYING;
        if (transportState.equalsIgnoreCase("PLAYING")) {
            playState = playState2;
        } else if (transportState.equalsIgnoreCase("PAUSED_PLAYBACK")) {
            playState = PlayState.PAUSED_PLAYBACK;
        } else {
            boolean equalsIgnoreCase = transportState.equalsIgnoreCase("TRANSITIONING");
            PlayState playState3 = PlayState.TRANSITIONING;
            if (equalsIgnoreCase) {
                playState = playState3;
            } else if (transportState.equalsIgnoreCase("STOPPED")) {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // STOPPED keeps TRANSITIONING only within 30 s after lastPlayTime: with
                // lastPlayTime 100000 ms, a poll at 115000 keeps TRANSITIONING, while one at
                // 131000 or at 100000 itself reports STOPPED.
                if (playState == playState3 && elapsedRealtime > this.lastPlayTime && elapsedRealtime - this.lastPlayTime < 30000) {
                    // It's considered as transit, return previous state to avoid update UI
                } else {
                    playState = PlayState.STOPPED;
                }
            }
        }
        AppContext.runOnUiThread(new r_2(1, updateStateCallback, playState));
    }
}
