// Stand-in for CyberLink UPnP (org.cybergarage.upnp.Service), which no registry serves: a service of a
// device with its absolute control URL.
package org.cybergarage.upnp;

public class Service {
    private final String serviceType;
    private final String serviceId;
    final String controlUrl;

    Service(String serviceType, String serviceId, String controlUrl) {
        this.serviceType = serviceType;
        this.serviceId = serviceId;
        this.controlUrl = controlUrl;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getServiceID() {
        return serviceId;
    }

    /** An action to post to this service's control URL. */
    public Action getAction(String actionName) {
        if (actionName == null || actionName.isEmpty() || controlUrl == null) {
            return null;
        }
        return new Action(this, actionName);
    }
}
