/*
 * Finds this device's IPv4 address as text in two ways. The first reads the active network's link
 * addresses through ConnectivityManager. The second scans every network interface for a site-local
 * address. Both return the first match found, or null when no address qualifies.
 */
package app.cast;

import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;

import com.welvelix.thvideoplayer.ui.activity.CastGuideActivity;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;

public final class NetworkAddressUtils {
    // First non-loopback IPv4 address of the active network, or null.
    public static String getLocalIpAddress(CastGuideActivity castGuideActivity) {
        // The "connectivity" string is the value of Context.CONNECTIVITY_SERVICE.
        ConnectivityManager connectivityManager = (ConnectivityManager) castGuideActivity.getSystemService("connectivity");
        if (connectivityManager != null) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork != null) {
                LinkProperties linkProperties = connectivityManager.getLinkProperties(activeNetwork);
                if (linkProperties != null) {
                    // Addresses are checked in the order the link properties list them, and the
                    // first one that passes wins.
                    for (LinkAddress linkAddress : linkProperties.getLinkAddresses()) {
                        InetAddress address = linkAddress.getAddress();
                        if (!address.isLoopbackAddress()) {
                            String hostAddress = address.getHostAddress();
                            if (hostAddress != null && !hostAddress.contains(":")) {
                                return hostAddress;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    // First site-local IPv4 address found on any network interface, or null.
    public static String getSiteLocalIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress()) {
                        boolean siteLocal = false;
                        try {
                            if (inetAddress.isSiteLocalAddress() && !inetAddress.getHostAddress().contains(":") && !inetAddress.getHostAddress().equals("127.0.0.1")) {
                                siteLocal = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (siteLocal) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
            return null;
        } catch (SocketException e) {
            e.printStackTrace();
            return null;
        }
    }
}
