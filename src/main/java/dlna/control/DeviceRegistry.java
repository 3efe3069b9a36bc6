/*
 * Process-wide singleton holding the list of discovered devices and one change listener;
 * DlnaListener updates both while synchronized on INSTANCE.
 */
package dlna.control;

import com.welvelix.thinkcast.core.DeviceChangeListener;

import java.util.ArrayList;

import org.cybergarage.upnp.Device;

// 设备注册表
public final class DeviceRegistry {

    public static final DeviceRegistry INSTANCE = new DeviceRegistry();

    public ArrayList<Device> devices = new ArrayList<>();

    public DeviceChangeListener listener;
}
