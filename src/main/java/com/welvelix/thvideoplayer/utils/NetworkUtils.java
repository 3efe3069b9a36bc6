/*
 * Finds an IPv4 address of this device in two ways: by walking every network interface for a
 * private address, or by reading the addresses of the active network from ConnectivityManager.
 * Both return the first match as dotted text, or null when none is found.
 */
package com.welvelix.thvideoplayer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetworkUtils {
    /**
     * Returns the first non-loopback address that isLocalAddress accepts, in the order the
     * interfaces and their addresses are listed; a SocketException is printed and gives null.
     */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && isLocalAddress(address)) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Accepts only site-local addresses (10/8, 172.16/12 or 192.168/16 for IPv4) whose text has no
     * ':', which excludes IPv6, and that are not 127.0.0.1.
     */
    private static boolean isLocalAddress(InetAddress address) {
        try {
            return address.isSiteLocalAddress() &&
                    !address.getHostAddress().contains(":") &&
                    !address.getHostAddress().equals("127.0.0.1");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static String getCurrentIPAddressModern(Context context) {
        // Unlike getLocalIpAddress, any non-loopback IPv4 address of the active network qualifies,
        // private or not; a missing manager, network or link properties gives null.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                if (linkProperties != null) {
                    for (LinkAddress linkAddress : linkProperties.getLinkAddresses()) {
                        InetAddress localInetAddress = linkAddress.getAddress();
                        if (!localInetAddress.isLoopbackAddress()) {
                            String ipAddress = localInetAddress.getHostAddress();
                            if (ipAddress != null && !ipAddress.contains(":")) {  // Check for IPv4
                                return ipAddress;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
}
