// Stand-in for CyberLink UPnP (org.cybergarage.upnp.device.DeviceChangeListener), which no registry serves.
package org.cybergarage.upnp.device;

import org.cybergarage.upnp.Device;

public interface DeviceChangeListener {
    void deviceAdded(Device device);

    void deviceRemoved(Device device);
}
