// Stand-in for CyberLink UPnP (org.cybergarage.upnp.Device), which no registry serves: a root device read
// from its description document (friendly name, UDN, type and services).
package org.cybergarage.upnp;

import java.util.ArrayList;
import java.util.List;

public class Device {
    private final String friendlyName;
    private final String udn;
    private final String deviceType;
    final List<Service> services = new ArrayList<>();

    Device(String friendlyName, String udn, String deviceType) {
        this.friendlyName = friendlyName;
        this.udn = udn;
        this.deviceType = deviceType;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getUDN() {
        return udn;
    }

    public String getDeviceType() {
        return deviceType;
    }

    /** The service of this type (or service id), or null. */
    public Service getService(String name) {
        for (Service service : services) {
            if (name.equals(service.getServiceType()) || name.equals(service.getServiceID())) {
                return service;
            }
        }
        return null;
    }
}
