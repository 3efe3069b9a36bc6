// Stand-in for CyberLink UPnP (org.cybergarage.upnp.UPnP), which no registry serves: the library's switches;
// only USE_LOOPBACK_ADDR is kept (the control point then searches on the loopback interface).
package org.cybergarage.upnp;

public class UPnP {
    public static final int USE_LOOPBACK_ADDR = 2;

    private static volatile boolean useLoopback;

    public static void setEnable(int value) {
        if (value == USE_LOOPBACK_ADDR) {
            useLoopback = true;
        }
    }

    public static void setDisable(int value) {
        if (value == USE_LOOPBACK_ADDR) {
            useLoopback = false;
        }
    }

    public static boolean isEnabled(int value) {
        return value == USE_LOOPBACK_ADDR && useLoopback;
    }
}
