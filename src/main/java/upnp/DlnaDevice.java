package upnp;

import androidx.annotation.NonNull;

import com.welvelix.thinkcast.dlna.DLNACastDevice;

import org.cybergarage.upnp.Device;

/**
 * A DLNA renderer as the cast list holds it: the thinkcast DLNA device, plus the UPnP device itself
 * for the direct AVTransport calls (such as SetMediaUriTask, which also sends DIDL metadata) and
 * what those calls last put on the screen.
 */
public final class DlnaDevice extends DLNACastDevice {

    /**
     * What the renderer shows after the last direct call: media (Default) or a still image.
     */
    public enum MediaType {
        Default, Image
    }

    @NonNull
    public final Device device;

    @NonNull
    public MediaType mode = MediaType.Default;

    public DlnaDevice(@NonNull Device device) {
        super(device);
        this.device = device;
    }
}
